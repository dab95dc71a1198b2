/*
 * Extends BaseView with callbacks for a SchoolList and a Version, plus two that take no arguments.
 */
package com.velnoza.schoolonline.view;

import com.velnoza.schoolonline.bean.SchoolList;
import com.velnoza.schoolonline.bean.Version;

public interface LoginView extends BaseView{
    void getSchoolSucc(SchoolList schoolList);
    void getVersion(Version version);
    void loginSucc();
    void showProgress();
}
