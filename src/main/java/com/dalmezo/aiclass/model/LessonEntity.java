/*
 * Plain holder for one lesson's display state: id, name and type, and flags for study content,
 * study tasks, practice and VIP. It also keeps int states for study, practice, unit test and level
 * test, plus a coin value and a practice score held as text. It is neither Parcelable nor
 * persisted here, so it lives only in memory and is filled through setters.
 */
package com.dalmezo.aiclass.model;

public class LessonEntity {
    // 课程ID
    // 课程名称
    private int lessonId;
    private String lessonName;
    /**
     * lessonType is a bare int, and this class defines none of its values.
     */
    private int lessonType;

    // 是否有学习内容
    private boolean haveStudy;
    // 视频学习状态
    private int studyState;

    // 学习金币，可能为文字
    private String studyCoin;

    // 是否有学习任务
    private boolean canStudy;

    // 是否有课堂练习
    private boolean havePractice;
    // 课堂练习状态
    private int practiceState;
    /**
     * practiceScore is a String like studyCoin, so callers must parse it before doing any
     * arithmetic.
     */
    private String practiceScore;

    // 单元测试状态
    private int unitTestState;

    // 终极测试状态
    private int levelTestState;


    // VIP 课程
    private boolean isVipCourse;


    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public int getLessonType() {
        return lessonType;
    }

    public void setLessonType(int lessonType) {
        this.lessonType = lessonType;
    }

    public boolean isHaveStudy() {
        return haveStudy;
    }

    public void setHaveStudy(boolean haveStudy) {
        this.haveStudy = haveStudy;
    }

    /**
     * The state fields are ints with no values defined in this class; callers must agree on what
     * each number means.
     */
    public int getStudyState() {
        return studyState;
    }

    public void setStudyState(int studyState) {
        this.studyState = studyState;
    }

    public String getStudyCoin() {
        return studyCoin;
    }

    public void setStudyCoin(String studyCoin) {
        this.studyCoin = studyCoin;
    }

    public boolean isCanStudy() {
        return canStudy;
    }

    public void setCanStudy(boolean canStudy) {
        this.canStudy = canStudy;
    }

    public boolean isHavePractice() {
        return havePractice;
    }

    public void setHavePractice(boolean havePractice) {
        this.havePractice = havePractice;
    }

    public int getPracticeState() {
        return practiceState;
    }

    public void setPracticeState(int practiceState) {
        this.practiceState = practiceState;
    }

    public String getPracticeScore() {
        return practiceScore;
    }

    public void setPracticeScore(String practiceScore) {
        this.practiceScore = practiceScore;
    }

    public int getUnitTestState() {
        return unitTestState;
    }

    public void setUnitTestState(int unitTestState) {
        this.unitTestState = unitTestState;
    }

    public int getLevelTestState() {
        return levelTestState;
    }

    public void setLevelTestState(int levelTestState) {
        this.levelTestState = levelTestState;
    }

    public boolean isVipCourse() {
        return isVipCourse;
    }

    /**
     * The setter drops the is prefix, so the property reads as vipCourse while the field keeps
     * isVipCourse. The parameter name differs from the field, which is why this is not needed.
     */
    public void setVipCourse(boolean vipCourse) {
        isVipCourse = vipCourse;
    }
}
