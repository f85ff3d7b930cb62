/*
 * Validates mobile numbers, landline numbers and email addresses with anchored regular
 * expressions; null input yields false.
 */
package com.mirora.Utils;

import java.util.regex.Pattern;

/**
 * 校验手机号、固定电话、邮箱
 */
public class CheckInfoUtil {

    // 手机号：1开头，第二位3-9，共11位
    public static boolean isPhone(String phone) {
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    // 固定电话：区号（0开头3-4位）加7-8位号码，中间可有“-”
    public static boolean isTel(String tel) {
        // Example: both 010-12345678 and 02112345678 match, the second with a three-digit area
        // code and a seven-digit number.
        return tel != null && Pattern.matches("^0\\d{2,3}-?\\d{7,8}$", tel);
    }

    // 邮箱
    public static boolean isEmail(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$", email);
    }
}
