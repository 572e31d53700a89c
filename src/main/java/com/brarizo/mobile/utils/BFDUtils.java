/*
 * Null-safe emptiness test: null and zero length are empty, whitespace-only strings are not.
 */
package com.brarizo.mobile.utils;

/**
 * 通用工具类
 */
public class BFDUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
