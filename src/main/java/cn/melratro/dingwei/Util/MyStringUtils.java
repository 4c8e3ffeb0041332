/*
 * Holds one null-or-empty check for strings; a string of only whitespace counts as not empty.
 */
package cn.melratro.dingwei.Util;

/**
 * 字符串工具
 */
public class MyStringUtils {

    /**
     * 为null或空字符串时返回true
     */
    public static boolean isEmptyOrNull(String str) {
        return str == null || str.length() == 0;
    }
}
