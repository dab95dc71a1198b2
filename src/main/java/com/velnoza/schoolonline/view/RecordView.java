/*
 * Extends BaseView with a single callback that receives a Record bean.
 */
package com.velnoza.schoolonline.view;

import com.velnoza.schoolonline.bean.Record;

public interface RecordView extends BaseView{
    void getRecordSucc(Record record);
}
