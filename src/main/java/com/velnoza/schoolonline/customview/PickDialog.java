/*
 * Builds a title-less dialog in code: a white vertical layout holds a title and, under it, a list
 * that fills the rest of the height. List clicks, long clicks and cancelling are passed on to a
 * PickDialogListener. initListViewData fills two parallel lists, names and ids, in the same order
 * and sets a new adapter over the names. The click handlers read both lists at the clicked
 * position, so rows appear only after that call.
 */
package com.velnoza.schoolonline.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnoza.schoolonline.bean.SchoolList;
import com.velnoza.schoolonline.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the schools to sign in to. The list is filled by initListViewData; a click on a
 * school hands its position, name and id to the listener.
 */
public class PickDialog extends Dialog {
    private final PickDialogListener mListener;
    private final ListView mListView;
    /**
     * Runs parallel to mIds: index i of both lists belongs to the same school, which is what lets
     * a click find the name and id from the position alone.
     */
    private final List<String> mNames = new ArrayList<>();
    private final List<String> mIds = new ArrayList<>();

    public PickDialog(Context context, PickDialogListener listener) {
        super(context);
        mListener = listener;
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setText("选择学校");
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(context, 12);
        title.setPadding(padding, padding, padding, padding);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mListView = new ListView(context);
        // A height of 0 with weight 1 gives the list whatever height the title leaves.
        root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter, whose rows come from mNames, so the same index is
                // valid in mIds as long as both lists are changed only together in
                // initListViewData.
                mListener.onListItemClick(position, mNames.get(position), mIds.get(position));
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mListener.onListItemLongClick(position, mNames.get(position));
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Only cancelling, by the back key or a touch outside, reaches here; dismiss()
                // does not call the cancel listener.
                mListener.onCancel();
            }
        });
    }

    public void initListViewData(List<SchoolList.BodyEntity> list) {
        // Clearing first makes each call replace the rows instead of adding to them; ids are kept
        // as strings, so id 7 is stored as "7".
        mNames.clear();
        mIds.clear();
        for (SchoolList.BodyEntity entity : list) {
            mNames.add(entity.getName());
            mIds.add(String.valueOf(entity.getId()));
        }
        // A new adapter is made on each call; getView keeps the stock one-line row and only
        // recolours its text dark grey.
        mListView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, mNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(Color.DKGRAY);
                return view;
            }
        });
    }
}
