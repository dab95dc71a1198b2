/*
 * Adds nothing to BaseView; implementers supply only showToast and UserOverDue.
 */
package com.velnoza.schoolonline.view;

public interface MwebView extends BaseView{

}
