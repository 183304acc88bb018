/*
 * Turns backslash-u escape sequences in text back into characters and copies everything else
 * unchanged.
 */
package com.belrefen.common.util;

public class UnicodeUtils {

    /**
     * 将unicode编码后的文本还原成中文
     */
    public static String unescapeUnicode(String dataStr){
        if(dataStr == null)return null;
        char aChar;
        int len = dataStr.length();
        StringBuffer outBuffer = new StringBuffer();
        for (int x = 0; x < len;) {
            aChar = dataStr.charAt(x++);
            // x < len - 4 ensures the 'u' and all four hex digits exist, so an escape at the very
            // end is copied literally; an uppercase U is accepted too.
            if((aChar == '\\') && (x < len - 4) && (dataStr.charAt(x) == 'u' || dataStr.charAt(x) == 'U')){
                try{
                    int value = Integer.parseInt(dataStr.substring(x + 1, x + 5), 16);
                    outBuffer.append((char) value);
                    x += 5;
                }catch (NumberFormatException e){
                    outBuffer.append(dataStr.charAt(x - 1));
                }
            }else{
                outBuffer.append(dataStr.charAt(x - 1));
            }
        }
        return outBuffer.toString();
    }
}
