/*
 * Binds a list of courseware entries to rows of item_list_grade and shows each entry's name. The
 * adapter holds the caller's list directly: notifyDataSetChanged(list, isClear) optionally empties
 * it, appends the new entries and redraws. setPosition only redraws when the given position is
 * below the current count.
 */
package com.velnoza.schoolonline.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.CourseInfo;

import java.util.List;

public class CoursePlayAdapter extends BaseAdapter {

    private Context mContext;
    private List<CourseInfo.BodyEntity.CourseWaresEntity> mCourses;
    private LayoutInflater mInflater;
    private boolean isClick = false;
    private int index = 0;

    public CoursePlayAdapter(Context context, List<CourseInfo.BodyEntity.CourseWaresEntity> mCourseList) {
        this.mContext = context;
        this.mCourses = mCourseList;
        mInflater = LayoutInflater.from(context);
    }

    public void setPosition(int position) {
        // Positions at or past getCount() are ignored; for example, with 3 entries setPosition(3)
        // does nothing, while setPosition(2) refreshes the list.
        if (position < getCount()) {
            isClick = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mCourses == null ? 0 : mCourses.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list was given, while getCount reports 0 for the same case.
        return mCourses == null ? null : mCourses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void notifyDataSetChanged(List<CourseInfo.BodyEntity.CourseWaresEntity> list,boolean isClear) {
        if (isClear){
            mCourses.clear();
        }
        // Both list and mCourses must be non-null here, because both are used without checks.
        mCourses.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CoursePlayAdapter.ViewHolder mHolder;
        // Each row is inflated once and then reused; the holder kept in the tag avoids repeated
        // findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_grade, parent, false);
            mHolder = new CoursePlayAdapter.ViewHolder();
            mHolder.tv_item_play = (TextView) convertView.findViewById(R.id.tv_item_play);
            mHolder.iv_item_play = (ImageView) convertView.findViewById(R.id.iv_item_play);
            convertView.setTag(mHolder);
        } else {
            mHolder = (CoursePlayAdapter.ViewHolder) convertView.getTag();
        }
        CourseInfo.BodyEntity.CourseWaresEntity courseWaresEntity=mCourses.get(position);

        mHolder.tv_item_play.setText(mCourses.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        private TextView tv_item_play;
        private ImageView iv_item_play;
    }
}
