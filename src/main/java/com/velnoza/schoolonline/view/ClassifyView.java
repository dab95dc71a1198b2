/*
 * Extends BaseView with one callback that receives a Classify bean.
 */
package com.velnoza.schoolonline.view;

import com.velnoza.schoolonline.bean.Classify;

public interface ClassifyView extends BaseView{
    void getClassifySucc(Classify classify);
}
