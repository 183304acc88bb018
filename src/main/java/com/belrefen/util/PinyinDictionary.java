/*
 * Maps a single char to its pinyin readings through a Properties table loaded once, when the
 * lazily created singleton is first used. Lookup keys are the char's code as upper-case hex, and
 * each value holds the readings as a comma-separated list between parentheses.
 */
package com.belrefen.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 汉字拼音词典
 *
 * 加载和管理中文字符到拼音的映射表。
 * 通过asset文件提供unicode与拼音的对应关系，支持查询单个字符的多个拼音读音
 *
 * 使用单例模式，第一次访问时从asset加载词典数据
 */
public class PinyinDictionary {
    private Properties table = null;

    private PinyinDictionary() {
        loadTable();
    }

    /** 单例实例 */
    private static PinyinDictionary instance;

    /**
     * 获取单例实例（延迟初始化）
     */
    public static PinyinDictionary getInstance() {
        // Created on first call without locking; the table load happens inside the constructor.
        if (instance == null)
            instance = new PinyinDictionary();
        return instance;
    }

    /**
     * 打开asset中的资源文件
     *
     * @param fileName asset中的文件路径
     * @return 缓冲的输入流
     */
    private BufferedInputStream openAsset(String fileName) {
        // Reads from the classpath, not the AssetManager; if the resource is absent the wrapped
        // stream is null, reading it throws IOException, and loadTable catches that.
        return new BufferedInputStream(
                PinyinDictionary.class.getResourceAsStream(fileName));
    }

    /**
     * 获取单个字符的所有拼音读音
     *
     * 某些中文字符有多个读音，本方法返回该字符的所有拼音。
     *
     * @param c 要查询的字符
     * @return 拼音数组，若字符无拼音则返回null
     */
    public static String[] getPinyinsOf(char c) {
        PinyinDictionary dict = getInstance();
        return dict.parsePinyins(c);
    }

    /**
     * 从asset文件加载unicode到拼音的映射表
     */
    private void loadTable() {
        try {
            table = new Properties();
            table.load(openAsset("/assets/unicode_to_hanyu_pinyin.txt"));
        } catch (IOException e) {
            // On failure the table is left empty, not null, so later lookups return null instead
            // of throwing.
            e.printStackTrace();
        }
    }

    /**
     * 解析字符的拼音项
     *
     * 从词典中查询字符的拼音串，并解析出多个拼音读音。
     * 拼音串格式为(pinyin1,pinyin2,...)
     *
     * @param c 要查询的字符
     * @return 拼音数组，若查询不到则返回null
     */
    private String[] parsePinyins(char c) {
        String value = lookupEntry(c);
        if (value != null) {
            String keyword1 = "(";
            String keyword2 = ")";
            // Example: a value "(ab1,cd2)" gives ["ab1", "cd2"]; the text between the first '('
            // and the last ')' is split on commas.
            int beginIndex = value.indexOf(keyword1);
            int endIndex = value.lastIndexOf(keyword2);
            return (value.substring(beginIndex
                    + keyword1.length(), endIndex)).split(",");
        }
        return null;
    }

    /**
     * 在词典中查询字符对应的拼音条目
     *
     * @param c 要查询的字符
     * @return 该字符对应的拼音串，若未找到则返回null
     */
    private String lookupEntry(char c) {
        // toHexString does not pad, so a char below 0x1000 yields a key with fewer than four
        // digits.
        String unicode = Integer.toHexString(c).toUpperCase();
        return table.getProperty(unicode);
    }
}
