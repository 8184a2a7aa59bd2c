/*
 * Mutable bean for one line of a guide list: a title with its colour, and content text with two
 * colours and a highLight flag. The choice of content colour is left to the code that draws it.
 */
package com.dalmezo.aiclass.model;

/**
 * AI课堂开场引导的课程安排一项
 */
public class ClassGuideContentEntity {

    private String title;
    /**
     * Colours are plain ints and all default to 0 until set.
     */
    private int titleColor;
    private String content;
    /**
     * Selects which of the two content colours applies to this line.
     */
    private boolean highLight;
    private int contentHighLightColor;
    /**
     * Name kept as spelled; its getter and setter use the same spelling.
     */
    private int contentDefultColor;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isHighLight() {
        return highLight;
    }

    public void setHighLight(boolean highLight) {
        this.highLight = highLight;
    }

    public int getContentHighLightColor() {
        return contentHighLightColor;
    }

    public void setContentHighLightColor(int contentHighLightColor) {
        this.contentHighLightColor = contentHighLightColor;
    }

    public int getContentDefultColor() {
        return contentDefultColor;
    }

    public void setContentDefultColor(int contentDefultColor) {
        this.contentDefultColor = contentDefultColor;
    }
}
