/*
 * Holds one AI test question. It has a type id and name, three image and two sound slots (each
 * with a URL, a name and a local field), two texts, two question ids, the right and chosen
 * answers, a correctness flag and reading scores. It is built empty and filled through setters,
 * then passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle all thirty fields in the same order.
 */
package com.dalmezo.aiclass.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * AI 测试题数据
 */
public class AiTestQuestionEntity implements Parcelable {
    // 问题列表章节
    private int position;

    // 测试题类型 id
    private int questiontypeid;
    // 测试类型
    private String questiontype;

    //图片网址
    private String imgurl1;
    /**
     * imgurl1 to imgurl3 form three numbered slots, and imgname and localimgurl follow the same 1
     * to 3 numbering. All of them are parcelled slot 1 first.
     */
    private String imgurl2;
    private String imgurl3;

    //音频网址
    private String soundurl1;
    /**
     * There are only two sound slots against three image slots, so soundname and localsoundurl
     * also stop at 2.
     */
    private String soundurl2;

    //图片名称
    private String imgname1;
    private String imgname2;
    private String imgname3;

    /**
     * Sound names are kept apart from sound URLs, and no code here keeps soundname1 in step with
     * soundurl1, so callers must set both.
     */
    private String soundname1;
    private String soundname2;


    //文本
    private String text1;
    /**
     * Both texts are plain strings and may be null; writeString and readString carry a null
     * through a Parcel unchanged.
     */
    private String text2;

    /**
     * The local image fields are independent strings, and no code in this class derives them from
     * imgurl1 to imgurl3.
     */
    private String localimgurl1;
    private String localimgurl2;
    private String localimgurl3;

    private String localsoundurl1;
    private String localsoundurl2;

    /**
     * Question ids are held as strings, not ints, so comparing them needs equals rather than ==.
     */
    private String questionid1;
    private String questionid2;

    // 答题是否正确，用来改变UI
    private boolean testIsRight;

    // 正确答案
    private int rightanswer;

    // 用户答案
    private int memberanswer;
    //录音文件网址
    private String readurl;
    /**
     * readscore is a whole number, and a new entity reports 0 until setReadscore runs.
     */
    private int readscore;

    // 朗读打分：流利度、准确度、完整度
    private int readPronFluency;
    private int readPronAccuracy;
    private int readPronCompletion;


    /**
     * position is a plain int; this class neither bounds nor renumbers it.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getQuestiontypeid() {
        return questiontypeid;
    }

    public void setQuestiontypeid(int questiontypeid) {
        this.questiontypeid = questiontypeid;
    }

    public String getQuestiontype() {
        return questiontype;
    }

    public void setQuestiontype(String questiontype) {
        this.questiontype = questiontype;
    }

    public String getImgurl1() {
        return imgurl1;
    }

    public void setImgurl1(String imgurl1) {
        this.imgurl1 = imgurl1;
    }

    public String getImgurl2() {
        return imgurl2;
    }

    public void setImgurl2(String imgurl2) {
        this.imgurl2 = imgurl2;
    }

    public String getImgurl3() {
        return imgurl3;
    }

    public void setImgurl3(String imgurl3) {
        this.imgurl3 = imgurl3;
    }

    public String getSoundurl1() {
        return soundurl1;
    }

    public void setSoundurl1(String soundurl1) {
        this.soundurl1 = soundurl1;
    }

    public String getSoundurl2() {
        return soundurl2;
    }

    public void setSoundurl2(String soundurl2) {
        this.soundurl2 = soundurl2;
    }

    public String getImgname1() {
        return imgname1;
    }

    public void setImgname1(String imgname1) {
        this.imgname1 = imgname1;
    }

    public String getImgname2() {
        return imgname2;
    }

    public void setImgname2(String imgname2) {
        this.imgname2 = imgname2;
    }

    public String getImgname3() {
        return imgname3;
    }

    public void setImgname3(String imgname3) {
        this.imgname3 = imgname3;
    }

    public String getSoundname1() {
        return soundname1;
    }

    public void setSoundname1(String soundname1) {
        this.soundname1 = soundname1;
    }

    public String getSoundname2() {
        return soundname2;
    }

    public void setSoundname2(String soundname2) {
        this.soundname2 = soundname2;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getLocalimgurl1() {
        return localimgurl1;
    }

    public void setLocalimgurl1(String localimgurl1) {
        this.localimgurl1 = localimgurl1;
    }

    public String getLocalimgurl2() {
        return localimgurl2;
    }

    public void setLocalimgurl2(String localimgurl2) {
        this.localimgurl2 = localimgurl2;
    }

    public String getLocalimgurl3() {
        return localimgurl3;
    }

    public void setLocalimgurl3(String localimgurl3) {
        this.localimgurl3 = localimgurl3;
    }

    public String getLocalsoundurl1() {
        return localsoundurl1;
    }

    public void setLocalsoundurl1(String localsoundurl1) {
        this.localsoundurl1 = localsoundurl1;
    }

    public String getLocalsoundurl2() {
        return localsoundurl2;
    }

    public void setLocalsoundurl2(String localsoundurl2) {
        this.localsoundurl2 = localsoundurl2;
    }

    public String getQuestionid1() {
        return questionid1;
    }

    public void setQuestionid1(String questionid1) {
        this.questionid1 = questionid1;
    }

    public String getQuestionid2() {
        return questionid2;
    }

    public void setQuestionid2(String questionid2) {
        this.questionid2 = questionid2;
    }

    /**
     * rightanswer and memberanswer are both ints, and this class never compares them, so whoever
     * calls setTestIsRight decides correctness.
     */
    public int getRightanswer() {
        return rightanswer;
    }

    public void setRightanswer(int rightanswer) {
        this.rightanswer = rightanswer;
    }

    public int getMemberanswer() {
        return memberanswer;
    }

    public void setMemberanswer(int memberanswer) {
        this.memberanswer = memberanswer;
    }

    public String getReadurl() {
        return readurl;
    }

    public void setReadurl(String readurl) {
        this.readurl = readurl;
    }

    public int getReadscore() {
        return readscore;
    }

    public void setReadscore(int readscore) {
        this.readscore = readscore;
    }

    public int getReadPronFluency() {
        return readPronFluency;
    }

    /**
     * The three reading sub-scores are stored as given, with no range check and no link to
     * readscore.
     */
    public void setReadPronFluency(int readPronFluency) {
        this.readPronFluency = readPronFluency;
    }

    public int getReadPronAccuracy() {
        return readPronAccuracy;
    }

    public void setReadPronAccuracy(int readPronAccuracy) {
        this.readPronAccuracy = readPronAccuracy;
    }

    public int getReadPronCompletion() {
        return readPronCompletion;
    }

    public void setReadPronCompletion(int readPronCompletion) {
        this.readPronCompletion = readPronCompletion;
    }

    /**
     * The getter keeps the field name after is, giving isTestIsRight; the flag stays false until
     * it is set.
     */
    public boolean isTestIsRight() {
        return testIsRight;
    }

    public void setTestIsRight(boolean testIsRight) {
        this.testIsRight = testIsRight;
    }


    /**
     * The empty constructor leaves every int at 0, testIsRight false and every string null until
     * setters run.
     */
    public AiTestQuestionEntity() {
    }

    /**
     * Returns 0 because the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes thirty values: eight ints, twenty-one strings and one byte for testIsRight. They
     * follow a fixed order that the Parcel constructor reads back one for one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.position);
        dest.writeInt(this.questiontypeid);
        dest.writeString(this.questiontype);
        dest.writeString(this.imgurl1);
        dest.writeString(this.imgurl2);
        dest.writeString(this.imgurl3);
        dest.writeString(this.soundurl1);
        dest.writeString(this.soundurl2);
        dest.writeString(this.imgname1);
        dest.writeString(this.imgname2);
        dest.writeString(this.imgname3);
        dest.writeString(this.soundname1);
        dest.writeString(this.soundname2);
        dest.writeString(this.text1);
        dest.writeString(this.text2);
        dest.writeString(this.localimgurl1);
        dest.writeString(this.localimgurl2);
        dest.writeString(this.localimgurl3);
        dest.writeString(this.localsoundurl1);
        dest.writeString(this.localsoundurl2);
        dest.writeString(this.questionid1);
        dest.writeString(this.questionid2);
        // The boolean goes out as one byte: 1 for true, 0 for false.
        dest.writeByte(this.testIsRight ? (byte) 1 : (byte) 0);
        dest.writeInt(this.rightanswer);
        dest.writeInt(this.memberanswer);
        dest.writeString(this.readurl);
        dest.writeInt(this.readscore);
        dest.writeInt(this.readPronFluency);
        dest.writeInt(this.readPronAccuracy);
        dest.writeInt(this.readPronCompletion);
    }

    /**
     * Called from CREATOR, its reads must follow writeToParcel exactly. Swapping two string reads,
     * such as imgurl1 and imgurl2, silently swaps their values, and reading an int where a string
     * was written misaligns every later field.
     */
    protected AiTestQuestionEntity(Parcel in) {
        this.position = in.readInt();
        this.questiontypeid = in.readInt();
        this.questiontype = in.readString();
        this.imgurl1 = in.readString();
        this.imgurl2 = in.readString();
        this.imgurl3 = in.readString();
        this.soundurl1 = in.readString();
        this.soundurl2 = in.readString();
        this.imgname1 = in.readString();
        this.imgname2 = in.readString();
        this.imgname3 = in.readString();
        this.soundname1 = in.readString();
        this.soundname2 = in.readString();
        this.text1 = in.readString();
        this.text2 = in.readString();
        this.localimgurl1 = in.readString();
        this.localimgurl2 = in.readString();
        this.localimgurl3 = in.readString();
        this.localsoundurl1 = in.readString();
        this.localsoundurl2 = in.readString();
        this.questionid1 = in.readString();
        this.questionid2 = in.readString();
        // Any non-zero byte becomes true, so the 1 written above restores true and the 0 restores
        // false.
        this.testIsRight = in.readByte() != 0;
        this.rightanswer = in.readInt();
        this.memberanswer = in.readInt();
        this.readurl = in.readString();
        this.readscore = in.readInt();
        this.readPronFluency = in.readInt();
        this.readPronAccuracy = in.readInt();
        this.readPronCompletion = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild entities, or arrays of them,
     * from a Parcel.
     */
    public static final Creator<AiTestQuestionEntity> CREATOR = new Creator<AiTestQuestionEntity>() {
        @Override
        public AiTestQuestionEntity createFromParcel(Parcel source) {
            return new AiTestQuestionEntity(source);
        }

        // newArray returns an array of the requested size whose slots are all null.
        @Override
        public AiTestQuestionEntity[] newArray(int size) {
            return new AiTestQuestionEntity[size];
        }
    };
}
