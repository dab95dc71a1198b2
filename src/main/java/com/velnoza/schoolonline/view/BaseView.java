/*
 * Declares two callbacks, one taking a string message and UserOverDue, which every implementer
 * must supply.
 */
package com.velnoza.schoolonline.view;

public interface BaseView {
    void showToast(String s);
    void UserOverDue();
}
