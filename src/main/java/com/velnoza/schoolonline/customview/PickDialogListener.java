/*
 * Receives PickDialog's events: a click gives position, name and id, a long click gives position
 * and name, and cancel gives nothing.
 */
package com.velnoza.schoolonline.customview;

/**
 * Callbacks of {@link PickDialog}.
 */
public interface PickDialogListener {
    void onListItemClick(int position, String name, String id);

    void onListItemLongClick(int position, String name);

    void onCancel();
}
