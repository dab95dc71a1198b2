/*
 * Declares no methods of its own, inheriting only BaseView's two callbacks.
 */
package com.velnoza.schoolonline.view;

public interface PhoneView extends BaseView {
}
