/*
 * Holds an emoticon's source number and position, and renders them as a one-line sprite tag.
 */
package com.belrefen.zhibo.player.face;

public class FaceSprite {

    private String src;
    private int index;

    public final int getEmotionId() {
        // Throws NumberFormatException when src is null or not a whole number.
        return Integer.parseInt(this.src);
    }

    public void setIndex(int i) {
        index = i;
    }

    public void setSrc(String str) {
        src = str;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return "<sprite src=\"emotion_" + src 
            + "\" index=\"" + index + "\"/>\n";
    }
}
