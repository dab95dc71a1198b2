/*
 * Empty extension of BaseView, so it requires only BaseView's two methods.
 */
package com.velnoza.schoolonline.view;

public interface PlayView2 extends BaseView{

}
