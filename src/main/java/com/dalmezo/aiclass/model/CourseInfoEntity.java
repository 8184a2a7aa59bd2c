/*
 * Describes one course: its id, name and image URL, plus recommend, bought and evaluation flags.
 * Because it extends the LitePal DataSupport base, it can be saved to and queried from the local
 * database through that library's CRUD methods.
 */
package com.dalmezo.aiclass.model;

import org.litepal.crud.DataSupport;

public class CourseInfoEntity extends DataSupport {

    private int courseid;
    private String coursename;
    private boolean isrecommend;
    private boolean isbuy;
    private String imageurl;

    private boolean isevaluation;


    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    /**
     * Getters for the is-prefixed boolean fields repeat the prefix, as in isIsrecommend, isIsbuy
     * and isIsevaluation.
     */
    public boolean isIsrecommend() {
        return isrecommend;
    }

    public void setIsrecommend(boolean isrecommend) {
        this.isrecommend = isrecommend;
    }

    public boolean isIsbuy() {
        return isbuy;
    }

    public void setIsbuy(boolean isbuy) {
        this.isbuy = isbuy;
    }

    public boolean isIsevaluation() {
        return isevaluation;
    }

    public void setIsevaluation(boolean isevaluation) {
        this.isevaluation = isevaluation;
    }

}
