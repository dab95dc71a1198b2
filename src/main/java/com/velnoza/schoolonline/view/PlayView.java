/*
 * Extends BaseView with five callbacks for position, grade info, grade list and course-and-author
 * beans.
 */
package com.velnoza.schoolonline.view;

import com.velnoza.schoolonline.bean.CourseAndAuthorInfo;
import com.velnoza.schoolonline.bean.CoursePosition;
import com.velnoza.schoolonline.bean.GradeInfo;
import com.velnoza.schoolonline.bean.GradeList;

public interface PlayView extends BaseView {
    void getCoursePosition(CoursePosition coursePosition);
    void getGradeInfoSucc(GradeInfo gradeInfo);
    void getGradeListSucc(GradeList gradeList);
    /**
     * Overloads the one-argument getCoursePosition above; implementers must define both, and each
     * call picks one by its argument count.
     */
    void getCoursePosition(CoursePosition coursePosition, GradeList.BodyEntity.RowsEntity rowsEntity);
    void getCourseAndAuthorInfoSucc(CourseAndAuthorInfo courseAndAuthorInfo);
}
