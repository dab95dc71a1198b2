/*
 * Recycler-view adapter that writes each grade row's course name into the title view of
 * item_detail, using the position and entity that BaseRecyclerAdapter passes to onBind.
 */
package com.velnoza.schoolonline.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.GradeList;

public class DetailAdapter1 extends BaseRecyclerAdapter<GradeList.BodyEntity.RowsEntity> {

    public Context mContext;

    public DetailAdapter1(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // The row is inflated against the parent but not attached, so that RecyclerView can add it
        // itself.
        RecyclerView.ViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_detail, parent, false));
        return holder;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, final int RealPosition, final GradeList.BodyEntity.RowsEntity data) {
        // Holders not made by this adapter's onCreate are left untouched.
        if (viewHolder instanceof MyViewHolder) {
            ((MyViewHolder) viewHolder).tv.setText(data.getCourse_name());
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.detail_title);
        }
    }
}
