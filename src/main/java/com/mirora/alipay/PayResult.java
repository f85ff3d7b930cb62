/*
 * Reads resultStatus and result out of a raw payment result string written as key={value}; pairs,
 * and exposes them through getters.
 */
package com.mirora.alipay;

/**
 * 支付宝支付结果：resultStatus={…};memo={…};result={…}
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    // 取key={与其后的};（或最后一个}）之间的内容
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        int end = content.indexOf("};", start);
        if (end < 0) {
            end = content.lastIndexOf("}");
        }
        return end < start ? null : content.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
