/*
 * A RecyclerView adapter for course-ware entries. Each row shows a 1-based number and a name, and
 * the row whose isCurrentPlay is 1 uses the clicked background and color set. The adapter is also
 * the click listener of every item view. onBindViewHolder stores the adapter position in the item
 * view's tag, and onClick passes that tag to the registered OnItemClickListener.
 */
package com.velnoza.schoolonline.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.CourseInfo;

import java.util.List;

public class PlayAdapter extends RecyclerView.Adapter<PlayAdapter.ViewHolder> implements View.OnClickListener {
    private LayoutInflater mInflater;
    private List<CourseInfo.BodyEntity.CourseWaresEntity> mDatas;
    private Context mContext;

    public PlayAdapter(Context context, List<CourseInfo.BodyEntity.CourseWaresEntity> mData) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = mData;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_play, parent, false);
        PlayAdapter.ViewHolder viewHolder = new PlayAdapter.ViewHolder(view);
        viewHolder.rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
        viewHolder.tv_item_title = (TextView) view.findViewById(R.id.tv_item_pos);
        viewHolder.tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
        // One shared listener serves all rows. Which row was tapped comes only from the tag that
        // onBindViewHolder writes.
        view.setOnClickListener(this);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CourseInfo.BodyEntity.CourseWaresEntity bean = mDatas.get(position);
        holder.tv_item_name.setText(bean.getName());
        // The displayed number is the position plus one, so position 0 shows "1". Adding the empty
        // string turns the int into text; passing a bare int to setText would be treated as a
        // resource id.
        holder.tv_item_title.setText((position+1)+"");
        // Both branches set all three backgrounds and colors. A recycled holder must not keep
        // styling from the row it showed before.
        if(bean.getIsCurrentPlay()==1){
            holder.rl_item.setBackgroundResource(R.drawable.bg_item_click);
            holder.tv_item_title.setBackgroundResource(R.drawable.bg_title_click);
            holder.tv_item_name.setTextColor(mContext.getResources().getColor(R.color.stroke_click));
        }else{
            holder.rl_item.setBackgroundResource(R.drawable.bg_item_unclick);
            holder.tv_item_title.setBackgroundResource(R.drawable.bg_title_unclick);
            holder.tv_item_name.setTextColor(mContext.getResources().getColor(R.color.stroke_unclick));
        }
        // The tag is rewritten on each bind because holders are recycled. Without this, a tap
        // would report the position of the holder's earlier row.
        holder.itemView.setTag(position);
    }

    /**
     * Replaces the contents of the list object passed to the constructor, instead of swapping in a
     * new reference, and then redraws every row.
     */
    public void setDatas(List<CourseInfo.BodyEntity.CourseWaresEntity> entity){
        mDatas.clear();
        mDatas.addAll(entity);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {       //定义内部类ViewHolder
        RelativeLayout rl_item;
        TextView tv_item_title;
        TextView tv_item_name;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener{       //声明接口
        void onItemClick(View view ,int postion);
    }

    public OnItemClickListener mItemClickListener=null;

    /**
     * Taps before setOnItemClickListener is called, or after it is cleared with null, are dropped.
     * The Integer tag is unboxed to the position.
     */
    public void onClick(View v) {
        if(mItemClickListener!=null) {
            mItemClickListener.onItemClick(v, (int)v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener ll) {
        this.mItemClickListener=ll;
    }
}
