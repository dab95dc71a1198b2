/*
 * Extends BaseView with one callback that receives a UserInfo bean.
 */
package com.velnoza.schoolonline.view;

import com.velnoza.schoolonline.bean.UserInfo;

public interface PersonView extends BaseView{
    void getPersonDataSucc(UserInfo userInfo);
}
