/*
 * Turns a string into every possible sequence of per-character initials: Chinese characters map to
 * the first letters of their readings from PinyinDictionary, ASCII letters, digits and '*' map to
 * themselves, and any other character maps to a fixed placeholder. cartesianProduct combines the
 * per-character choices, and the result becomes a set so duplicate combinations collapse.
 */
package com.belrefen.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 中文转拼音缩写
 *
 * 将中文字符转换为对应的拼音缩写（首字母）。
 * 用于生成搜索/输入联想的缩写形式
 */
public class PinyinAbbreviator {
    /**
     * 将数组转换为HashSet
     *
     * @param arr 泛型数组
     * @return 包含数组所有元素的HashSet
     */
    public static <T> Set<T> toHashSet(T[] arr) {
        return new HashSet<T>(Arrays.asList(arr));
    }

    /**
     * 获取所有拼音缩写组合
     *
     * 使用笛卡尔积算法生成所有可能的缩写组合。
     * 每个中文字符可能有多个拼音读音，产生多个缩写组合。
     *
     * @param data 每个字符对应的所有缩写选择
     * @return 所有可能的缩写组合数组
     */
    private String[] cartesianProduct(String[][] data) {
        // 计算笛卡尔积的总数（所有维度的长度相乘）
        int dataLen = 1;
        // The count is the product of choice counts; an empty input gives one empty combination,
        // and any character with zero choices gives none at all.
        for (int i = 0; i < data.length; i++) {
            dataLen *= data[i].length;
        }
        String[] result = new String[dataLen];
        // 生成笛卡尔积中的每一个组合
        for (int i = 0; i < dataLen; i++) {
            String item = "";
            int a = 1;
            for (int j = 0; j < data.length; j++) {
                a *= data[j].length;
                // Mixed-radix decoding: a is the product of counts up to column j, so dataLen / a
                // combinations in a row share column j's choice. Example: counts [2,3], i = 4: for
                // j = 0, a = 2 and b = 4 / 3 = 1, choice 1; for j = 1, a = 6 and b = 4, choice 4 %
                // 3 = 1.
                int b = i / (dataLen / a);
                item = item + data[j][b % data[j].length];
            }
            result[i] = item;
        }
        return result;
    }

    /**
     * 将中文或英文字符串转换为拼音缩写
     *
     * 支持中文字符、英文字母、数字和通配符*。
     * 中文字符会被转换为其多个拼音读音的首字母缩写。
     *
     * @param currency_kw 需要转换的字符串（中文/英文/数字）
     * @return 所有可能的缩写形式集合
     */
    public Set<String> getAbbreviations(String currency_kw) {
        char[] chars = currency_kw.toCharArray();
        String[][] strArr = new String[currency_kw.length()][];
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // 判断是否为中文字符
            if (String.valueOf(c).matches("[\\u4E00-\\u9FA5]+")) {
                // For a character absent from the dictionary this returns null, and reading
                // temp.length then throws NullPointerException.
                String[] temp = PinyinDictionary.getPinyinsOf(c);
                strArr[i] = new String[temp.length];
                // Only the first letter of each reading is kept, so readings with the same initial
                // give equal choices that the final set merges.
                for (int j = 0; j < temp.length; j++) {
                    // 取拼音首字母
                    strArr[i][j] = temp[j].substring(0, 1);
                }
            } else if (c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' ||
                    c >= '0' && c <= '9' || c == '*') {
                strArr[i] = new String[]{String.valueOf(chars[i])};
            } else {
                // Spaces, punctuation and other characters still occupy a position, contributing
                // this placeholder text to every combination.
                strArr[i] = new String[]{"null!"};
            }
        }

        return toHashSet(cartesianProduct(strArr));
    }

}
