package com.zenvolio.emojilibrary.emoji;

import java.io.Serializable;

/**
 * One emoji, kept as the text it stands for.
 */
public class Emojicon implements Serializable {

    private String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return emoji;
    }
}
