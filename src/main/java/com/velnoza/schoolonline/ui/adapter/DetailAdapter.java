/*
 * Lists grade course rows by name and highlights the row the user taps. A tap stores its position
 * in index, turns on flag, redraws every row and passes that row's entity to DetailView.setOnItem.
 * Until the first tap, flag is false and all rows use the plain icon and gray text. After a tap,
 * only the row at index uses the focus icon and color.
 */
package com.velnoza.schoolonline.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.GradeList;
import com.velnoza.schoolonline.helper.DetailHelper;
import com.velnoza.schoolonline.view.DetailView;

import java.util.List;

public class DetailAdapter extends BaseAdapter {

    private Activity mActivity;
    private Context mContext;
    private List<GradeList.BodyEntity.RowsEntity> mList;
    private LayoutInflater mInflater;
    private DetailHelper mHelper;
    private DetailView mDetailView;
    /**
     * Last tapped position; it is read only once flag is true, since its default of 0 would
     * otherwise mark the first row.
     */
    private int index;
    private boolean flag = false;

    public DetailAdapter(Activity activity, Context context, List<GradeList.BodyEntity.RowsEntity> rows, DetailHelper helper, DetailView detailView) {
        this.mList = rows;
        this.mActivity = activity;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mHelper = helper;
        this.mDetailView = detailView;
    }

    public void notifyDataSetChanged(List<GradeList.BodyEntity.RowsEntity> list, boolean isClear) {
        if (isClear) {
            mList.clear();
        }
        // The caller's list is changed in place, and list must be non-null.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // An empty list returns the position as an Integer instead of an entity.
        return mList.size() != 0 ? mList.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GradeList.BodyEntity.RowsEntity entry = mList.get(position);
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_detail1, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Every branch sets both icon and color on each bind, so a recycled row never keeps the
        // highlight of the row it showed before.
        if (flag) {
            if (position == index) {
                mHolder.iv_item_detail.setImageResource(R.mipmap.icons_detail1);
                mHolder.tv_item_detail.setTextColor(mContext.getResources().getColor(R.color.et_login_focus));
            } else {
                mHolder.iv_item_detail.setImageResource(R.mipmap.icons_detail2);
                mHolder.tv_item_detail.setTextColor(mContext.getResources().getColor(R.color.gray_home));
            }
        } else {
            mHolder.iv_item_detail.setImageResource(R.mipmap.icons_detail2);
            mHolder.tv_item_detail.setTextColor(mContext.getResources().getColor(R.color.gray_home));
        }
        mHolder.tv_item_detail.setText(entry.getCourse_name());
        // A new listener is set on each bind so that it captures this row's position and entity.
        mHolder.ll_item_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = true;
                index = position;
                // The redraw comes before the callback, so the list already shows the new
                // highlight when setOnItem runs.
                notifyDataSetChanged();
                mDetailView.setOnItem(entry);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_item_detail;
        ImageView iv_item_detail;
        LinearLayout ll_item_detail;

        public ViewHolder(View view) {
            iv_item_detail = (ImageView) view.findViewById(R.id.iv_item_details);
            tv_item_detail = (TextView) view.findViewById(R.id.tv_item_details);
            ll_item_detail = (LinearLayout) view.findViewById(R.id.ll_item_details);
        }
    }
}
