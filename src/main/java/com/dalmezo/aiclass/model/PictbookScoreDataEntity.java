/*
 * Immutable tuple set whole by its constructor and only read afterwards. Each instance ties one
 * score to a star count, a comment, the asset file name to play and an int image reference.
 */
package com.dalmezo.aiclass.model;

/**
 * 绘本跟读得分对应的评语、星级、提示音（assets 文件名）和图标
 */
public class PictbookScoreDataEntity {

    private int score;
    private int star;
    private String comment;
    private String playUrl;
    private int imgSrc;

    /**
     * Arguments are stored as given, with no range check on score or star.
     */
    public PictbookScoreDataEntity(int score, int star, String comment, String playUrl, int imgSrc) {
        this.score = score;
        this.star = star;
        this.comment = comment;
        this.playUrl = playUrl;
        this.imgSrc = imgSrc;
    }

    public int getScore() {
        return score;
    }

    public int getStar() {
        return star;
    }

    public String getComment() {
        return comment;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public int getImgSrc() {
        return imgSrc;
    }
}
