/*
 * Joins a string list into one string with a single-character separator.
 */
package com.taltaza.brightseek.util;

import java.util.List;

public class StringUtil {

    //用separator拼接集合
    public static String listToString2(List<String> list, char separator) {
        StringBuilder sb = new StringBuilder();
        // The separator goes only between items, so [a, b, c] with ',' gives a,b,c and an empty
        // list gives an empty string.
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    //用separator拼接图片base64集合
    public static String listToStringNew(List<String> list, char separator) {
        return listToString2(list, separator);
    }
}
