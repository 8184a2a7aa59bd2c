/*
 * Read-only result of a submitted test, with getters only, so its fields and nested beans are
 * filled by reflection, as Gson does. A missing JSON key leaves an object or list field null, not
 * empty, so callers must check shareinfo, studycontent and recommendinfo before use. The nested
 * beans describe, in turn, the share card, the item to continue studying and each recommended
 * item.
 */
package com.dalmezo.aiclass.model;

import java.util.List;

/**
 * 测评提交后的结果：是否通过、超过的百分比、评语、分享信息、继续学习内容和推荐学习列表
 */
public class AiTestRecommendEntity {

    private boolean ispass;
    /**
     * A whole-number percentage with no fraction.
     */
    private int percent;
    private String comment;
    private ShareinfoBean shareinfo;
    private StudycontentBean studycontent;
    /**
     * Null when the key is absent, not an empty list.
     */
    private List<RecommendinfoBean> recommendinfo;

    public boolean isIspass() {
        return ispass;
    }

    public int getPercent() {
        return percent;
    }

    public String getComment() {
        return comment;
    }

    public ShareinfoBean getShareinfo() {
        return shareinfo;
    }

    public StudycontentBean getStudycontent() {
        return studycontent;
    }

    public List<RecommendinfoBean> getRecommendinfo() {
        return recommendinfo;
    }

    public static class ShareinfoBean {

        private String h5url;
        private String icon;
        private String title;
        private String description;
        private String shareurl;

        public String getH5url() {
            return h5url;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getShareurl() {
            return shareurl;
        }
    }

    /**
     * Describes the next item to study; the ids locate the item and canstudy says whether it may
     * be opened.
     */
    public static class StudycontentBean {

        private String studyname;
        private String coursename;
        private int id;
        private int testTypeId;
        private int courseid;
        private int levelid;
        private boolean canstudy;
        /**
         * The getter is also named isVipCourse, and the field name matches the JSON key
         * "isVipCourse" directly.
         */
        private boolean isVipCourse;

        public String getStudyname() {
            return studyname;
        }

        public String getCoursename() {
            return coursename;
        }

        public int getId() {
            return id;
        }

        public int getTestTypeId() {
            return testTypeId;
        }

        public int getCourseid() {
            return courseid;
        }

        public int getLevelid() {
            return levelid;
        }

        public boolean isCanstudy() {
            return canstudy;
        }

        public boolean isVipCourse() {
            return isVipCourse;
        }
    }

    /**
     * recommendid: 1 课程, 2 儿歌, 3 动画, 4 绘本, 5 课程
     */
    public static class RecommendinfoBean {

        private int recommendid;
        private String recommendname;
        private int id;
        private int testTypeId;
        private int courseid;
        private int levelid;
        private int expandid;
        private boolean canstudy;

        public int getRecommendid() {
            return recommendid;
        }

        public String getRecommendname() {
            return recommendname;
        }

        public int getId() {
            return id;
        }

        public int getTestTypeId() {
            return testTypeId;
        }

        public int getCourseid() {
            return courseid;
        }

        public int getLevelid() {
            return levelid;
        }

        public int getExpandid() {
            return expandid;
        }

        public boolean isCanstudy() {
            return canstudy;
        }
    }
}
