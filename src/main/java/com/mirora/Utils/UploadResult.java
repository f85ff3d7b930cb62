/*
 * Holds the upload reply's data and status as public strings.
 */
package com.mirora.Utils;

public class UploadResult {
    public String data;
    public String status;
    @Override
    public String toString() {
        return "UploadResult [data=" + data + ", status=" + status + "]";
    }


}
