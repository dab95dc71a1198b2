/*
 * Fills a two-column grid of course cards, each with a cover image, the course name and an
 * optional teacher line. Covers load through Glide from image_url followed by the row's cover
 * path. That base is set by notifyDataSetChanged(list, isClear, imageUrl) and kept across later
 * calls that pass null. Each card's size is worked out from the parent's width on every bind, so
 * cards follow the parent as it is measured.
 */
package com.velnoza.schoolonline.ui.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.CourseList;
import com.velnoza.schoolonline.utils.DensityUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class CoursesAdapter extends BaseAdapter {

    int height;
    int width;
    private Context mContext;
    private AppCompatActivity mActivity;
    private List<CourseList.BodyEntity.RowsEntity> mList;
    private LayoutInflater mInflater;
    /**
     * Base address joined with each row's cover path; it stays null until a non-null imageUrl is
     * passed in.
     */
    private String image_url;

    public CoursesAdapter(AppCompatActivity activity, Context context, List<CourseList.BodyEntity.RowsEntity> list) {
        this.mContext = context;
        this.mActivity = activity;
        this.mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Notify data set changed.
     *
     * @param list     the list
     * @param isClear  the is clear
     * @param imageUrl the image url
     */
    public void notifyDataSetChanged(List<CourseList.BodyEntity.RowsEntity> list, boolean isClear, String imageUrl) {
        if (isClear) {
            mList.clear();
        }
        // A null imageUrl keeps the previous base, so later calls can pass null and still load
        // covers from the earlier address.
        if (imageUrl != null) {
            image_url = imageUrl;
        }
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list in place and leaves image_url unchanged.
     */
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_courses, parent, false);
            // Width is half of the parent width less 10dp; height is 5/6 of that width plus 15dp.
            // Example with integer division: a 730px parent at 2x density gives (730-20)/2 = 355
            // wide, and 355*5/6 + 30 = 295 + 30 = 325 high.
            convertView.setLayoutParams(new AbsListView.LayoutParams((parent.getWidth() - DensityUtil.dip2px(mContext, 10)) / 2, (parent.getWidth() - DensityUtil.dip2px(mContext, 10)) / 2 * 5 / 6 + DensityUtil.dip2px(mContext, 15)));
            mHolder = new ViewHolder();
            mHolder.mImageView = (ImageView) convertView.findViewById(R.id.iv_item_courses);
            mHolder.mTeacher = (TextView) convertView.findViewById(R.id.tv_item_teacher);
            mHolder.mTextView = (TextView) convertView.findViewById(R.id.tv_item_courses);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
            // Reused views get their size set again, because the parent width may have changed
            // since they were inflated.
            convertView.setLayoutParams(new AbsListView.LayoutParams((parent.getWidth() - DensityUtil.dip2px(mContext, 10)) / 2, (parent.getWidth() - DensityUtil.dip2px(mContext, 10)) / 2 * 5 / 6 + DensityUtil.dip2px(mContext, 15)));
        }
        CourseList.BodyEntity.RowsEntity entry = mList.get(position);
        // Glide.with(mActivity) ties the load to the activity's lifecycle; the default image shows
        // while loading and also on error.
        Glide.with(mActivity)
                .load(image_url + entry.getCover_path())
                .placeholder(R.mipmap.default_image)
                .error(R.mipmap.default_image)
                .into(mHolder.mImageView);
        mHolder.mTextView.setText(entry.getName());
        // A null or empty author name hides the teacher line, so the card never shows the prefix
        // on its own.
        if (!TextUtils.isEmpty(entry.getAuthor_name())) {
            mHolder.mTeacher.setVisibility(View.VISIBLE);
            mHolder.mTeacher.setText("讲师：" + entry.getAuthor_name());
        } else {
            mHolder.mTeacher.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView mImageView;
        private TextView mTextView;
        private TextView mTeacher;
    }


}
