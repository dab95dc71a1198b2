/*
 * Grade list adapter. It uses the caller's list as its data and inflates item_courses rows,
 * reusing their holders. Each cover is loaded through Glide, with the default image shown while
 * loading and on failure. notifyDataSetChanged(list, isClear) changes that same list, replacing or
 * adding rows, and then refreshes the view.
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
import com.velnoza.schoolonline.bean.Grade;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Grade rows: cover and name of each grade.
 */
public class CourseAdapter extends BaseAdapter {

    private Context mContext;
    private List<Grade.BodyEntity.RowsEntity> mList;
    private LayoutInflater mInflater;

    public CourseAdapter(Context context, List<Grade.BodyEntity.RowsEntity> list) {
        this.mContext = context;
        // The list is kept by reference, so clearing or adding here also changes the caller's
        // list, and changes made outside show after a refresh.
        this.mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    public void notifyDataSetChanged(List<Grade.BodyEntity.RowsEntity> list, boolean isClear) {
        // true replaces every row with the given list; false adds the given list after the current
        // rows.
        if (isClear) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Only a new row is inflated and searched; a recycled row carries its ViewHolder in its
        // tag, which saves the findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_courses, parent, false);
            mHolder = new ViewHolder();
            mHolder.mImageView = (ImageView) convertView.findViewById(R.id.iv_item_courses);
            mHolder.mTextView = (TextView) convertView.findViewById(R.id.tv_item_courses);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        Grade.BodyEntity.RowsEntity entry = mList.get(position);
        // Loading into a recycled ImageView cancels Glide's earlier request for that view, so a
        // reused row does not end up with the previous row's cover.
        Glide.with(mContext)
                .load(entry.getCover_path())
                .placeholder(R.mipmap.default_image)
                .error(R.mipmap.default_image)
                .into(mHolder.mImageView);
        mHolder.mTextView.setText(entry.getName());
        return convertView;
    }

    class ViewHolder {
        private ImageView mImageView;
        private TextView mTextView;
    }
}
