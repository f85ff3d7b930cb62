/*
 * Declares a REST client interface for AndroidAnnotations to implement; uploadPicFile posts a
 * multi-value form map to the upload path and returns the reply as UploadResult.
 */
package com.mirora.Utils;

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.MultiValueMap;

/**
 * The form converter encodes the request map, and the Jackson converter reads the JSON reply.
 */
@Rest(rootUrl = "http://203.0.113.10:8080",converters = {FormHttpMessageConverter.class,MappingJackson2HttpMessageConverter.class})
public interface uploadDemo {
    @Post("/mHomeApp/user/uploadFile")
    ResponseEntity<UploadResult> uploadPicFile(MultiValueMap<String, Object> multiValueMap);
}
