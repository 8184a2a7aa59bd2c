/*
 * Read-only bean: id is numeric, while imgUrl and originalSound are strings kept as received, with
 * no setters.
 */
package com.dalmezo.aiclass.model;

/**
 * 绘本读完后推荐的绘本 {id, imgUrl, originalSound}
 */
public class PictBookPlayEntity {

    private int id;
    private String imgUrl;
    private String originalSound;

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getOriginalSound() {
        return originalSound;
    }
}
