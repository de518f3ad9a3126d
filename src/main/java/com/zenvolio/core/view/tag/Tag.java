package com.zenvolio.core.view.tag;

/**
 * One tag shown in a tag list. textColorResId holds the colour value itself.
 */
public class Tag {

    private String title;
    private float textSize;
    private int textColorResId;
    private int paddingLeft;
    private int paddingRight;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColorResId(int textColorResId) {
        this.textColorResId = textColorResId;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public String getTitle() {
        return title;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextColorResId() {
        return textColorResId;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }
}
