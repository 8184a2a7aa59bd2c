/*
 * Requests a lesson list for a grade from a start value through the WebApi singleton; grade and
 * start are both passed as strings, under id 0.
 */
package com.dalmezo.aiclass.viewmodel;

import com.dalmezo.aiclass.app.WebApi;
import com.dalmezo.core.viewmodel.SimpleViewModel;

public class CourseListViewModel extends SimpleViewModel {


    @Override
    public String getOkGoTag() {
        return "CourseListViewModel";
    }

    public void httpGetCourseList(String accessToken, String grade, String start) {
        httpRequest(WebApi.getInstance().apiGetLesson(0, accessToken, grade, start));
    }


}
