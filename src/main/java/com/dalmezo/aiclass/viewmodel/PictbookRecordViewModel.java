/*
 * Backs reading practice for a picture book: fetching its pages, posting the scored evaluation of
 * one page, and asking the server to publish a report for the whole book, under ids 0, 1 and 2.
 */
package com.dalmezo.aiclass.viewmodel;

import com.dalmezo.aiclass.app.WebApi;
import com.dalmezo.core.viewmodel.SimpleViewModel;

public class PictbookRecordViewModel extends SimpleViewModel {
    public static final int BUZ_GET_PICTBOOK_RECORD =                     0;
    public static final int BUZ_POST_EVALUATION_RESULT =                     1;
    public static final int BUZ_GENERATE_EVALUATION_REPORT =                     2;


    @Override
    public String getOkGoTag() {
        return "PictbookRecordViewModel";
    }

    public void httpGetPictbookRecord(String accessToken, int pictbookId) {
        httpRequest(WebApi.getInstance().apiGetInnerPictureBookList(BUZ_GET_PICTBOOK_RECORD, accessToken, pictbookId));
    }



    public void httpPostEvaluationResult(String accessToken, int pictureBookDetailId, int score, int integrityScore, int accuracyScore, int fluencyScore, String url, String content,int moralScore, int wpm, int pronunciationDuration, int status) {
        // All twelve arguments go to apiPostEvaluateResult in the order received, so callers must
        // match that parameter order exactly; swapping two ints would still compile and send the
        // scores in the wrong fields.
        httpRequest(WebApi.getInstance().apiPostEvaluateResult(BUZ_POST_EVALUATION_RESULT, accessToken, pictureBookDetailId, score, integrityScore, accuracyScore, fluencyScore, url, content,moralScore, wpm, pronunciationDuration, status));
    }

    public void httpGenerateEvaluationReport(String accessToken, int readPictureId) {
        httpRequest(WebApi.getInstance().apiPublishReadPicture(BUZ_GENERATE_EVALUATION_REPORT, accessToken, readPictureId));
    }
}
