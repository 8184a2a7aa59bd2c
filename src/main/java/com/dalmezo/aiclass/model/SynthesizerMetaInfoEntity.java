/*
 * Nested beans matching the synthesis metadata JSON: the field names equal the JSON keys,
 * including begin_time, so no renaming annotations are needed. A missing payload or subtitles key
 * leaves that field null.
 */
package com.dalmezo.aiclass.model;

import java.util.List;

/**
 * 语音合成返回的字幕信息：payload.subtitles[] {text, begin_time(ms)}
 */
public class SynthesizerMetaInfoEntity {

    private PayloadBean payload;

    public PayloadBean getPayload() {
        return payload;
    }

    public static class PayloadBean {

        private List<SubtitlesBean> subtitles;

        public List<SubtitlesBean> getSubtitles() {
            return subtitles;
        }

        public static class SubtitlesBean {

            private String text;
            /**
             * Milliseconds as an int; getBegin_time returns it unchanged.
             */
            private int begin_time;

            public String getText() {
                return text;
            }

            public int getBegin_time() {
                return begin_time;
            }
        }
    }
}
