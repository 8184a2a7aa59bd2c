/*
 * Holds, for one page of a picture book, its text, two sound links, score figures, a report
 * reference and a student's identity. Values get in only through the setters, and no setter checks
 * its argument. Ints keep whatever value is set, including negatives, and Strings stay null until
 * they are assigned. Unlike the neighbouring entities it has no Parcel support, so it cannot
 * travel as a Parcelable.
 */
package com.dalmezo.aiclass.model;

public class PictbookRecordDetailEntity {

    /**
     * id and innerId are independent ints. Nothing here links them, so callers decide which of the
     * two identifies a page.
     */
    private int id;
    private int innerId;
    private String imgUrl;
    private String name;
    private String originalSound;
    private String sentence;
    /**
     * Defaults to false until setCanRecord is called, so a freshly built object reports recording
     * as not allowed.
     */
    private boolean canRecord;
    private String mySoundUrl;
    /**
     * score, startLevel, fluency, accuracy and integrity are plain ints with no range check. An
     * unset value reads as 0, which a caller cannot tell apart from a real zero.
     */
    private int score;
    private int startLevel;
    /**
     * evaluationReportId and evaluationreport are separate fields with separate accessors. Setting
     * one leaves the other unchanged.
     */
    private int evaluationReportId;
    private int soundRecordingId;
    private int fluency;
    private int accuracy;
    private int integrity;
    private String comment;
    /**
     * This URL is kept apart from mySoundUrl and originalSound. None of the three is copied into
     * another here.
     */
    private String tencentSoundUrl;
    private int memberId;
    private int evaluationreport;
    /**
     * studentimgurl and studentname are null until set, so code that displays them must handle
     * null.
     */
    private String studentimgurl;
    private String studentname;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInnerId() {
        return innerId;
    }

    public void setInnerId(int innerId) {
        this.innerId = innerId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOriginalSound() {
        return originalSound;
    }

    public void setOriginalSound(String originalSound) {
        this.originalSound = originalSound;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public boolean isCanRecord() {
        return canRecord;
    }

    public void setCanRecord(boolean canRecord) {
        this.canRecord = canRecord;
    }

    public String getMySoundUrl() {
        return mySoundUrl;
    }

    public void setMySoundUrl(String mySoundUrl) {
        this.mySoundUrl = mySoundUrl;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getStartLevel() {
        return startLevel;
    }

    public void setStartLevel(int startLevel) {
        this.startLevel = startLevel;
    }

    public int getEvaluationReportId() {
        return evaluationReportId;
    }

    public void setEvaluationReportId(int evaluationReportId) {
        this.evaluationReportId = evaluationReportId;
    }

    public int getSoundRecordingId() {
        return soundRecordingId;
    }

    public void setSoundRecordingId(int soundRecordingId) {
        this.soundRecordingId = soundRecordingId;
    }

    public int getFluency() {
        return fluency;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public int getIntegrity() {
        return integrity;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTencentSoundUrl() {
        return tencentSoundUrl;
    }

    public void setTencentSoundUrl(String tencentSoundUrl) {
        this.tencentSoundUrl = tencentSoundUrl;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getEvaluationreport() {
        return evaluationreport;
    }

    public void setEvaluationreport(int evaluationreport) {
        this.evaluationreport = evaluationreport;
    }

    public String getStudentimgurl() {
        return studentimgurl;
    }

    public void setStudentimgurl(String studentimgurl) {
        this.studentimgurl = studentimgurl;
    }

    public String getStudentname() {
        return studentname;
    }

    public void setStudentname(String studentname) {
        this.studentname = studentname;
    }
}
