/*
 * Shows category child names in a grid. The name of the cell at index is drawn in the focus color,
 * and every other cell in the dark text color. setIndex moves that highlight and redraws the grid.
 * The constructor pads the caller's list with one placeholder entry when the count is odd.
 */
package com.velnoza.schoolonline.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.Classify;

import java.util.List;

public class GridItemAdapter extends BaseAdapter {
	private List<Classify.BodyEntity.ChildrenMapEntity> mEntities;
	private Context mContext;
	private int index;
	private LayoutInflater mInflater;

	public GridItemAdapter(Context mContext, List<Classify.BodyEntity.ChildrenMapEntity> entities) {
		this.mContext = mContext;
		this.mEntities = entities;
		// An odd count gets one placeholder entity with id -10. For example, 5 entries become 6,
		// which fills the last grid row.
		if(mEntities.size()%2==1){
			Classify.BodyEntity.ChildrenMapEntity entity=new Classify.BodyEntity.ChildrenMapEntity();
			entity.setId(-10);
			mEntities.add(entity);
		}
		// Starting index at size+2 puts it past every position, so no cell is highlighted until
		// setIndex is called. For example, 6 entries give index 8.
		this.index=mEntities.size()+2;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setIndex(int p) {
		index=p;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mEntities != null ? mEntities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mEntities != null ? mEntities.get(position) : position;
	}

	/**
	 * The item id is the entity's own id rather than its position, so the placeholder reports -10.
	 */
	@Override
	public long getItemId(int position) {
		return mEntities.get(position).getId();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolders;
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.item_item_gradview, parent,false);
			mHolders=new ViewHolder();
			mHolders.tv_text= (TextView) convertView.findViewById(R.id.tv_item_item_gird);
			convertView.setTag(mHolders);
		}else{
			mHolders=(ViewHolder)convertView.getTag();
		}
		mHolders.tv_text.setText(mEntities.get(position).getName());
		if(position==index)
		{
			mHolders.tv_text.setTextColor(mContext.getResources().getColor(R.color.et_login_focus));
		}else{
			mHolders.tv_text.setTextColor(mContext.getResources().getColor(R.color.text_dark));
		}
		return convertView;
	}


	class ViewHolder {
		private TextView tv_text;
	}

	/**
	 * Reads the position from the clicked view's Integer tag. It moves the highlight only for
	 * entries whose id is positive, so the placeholder with id -10 can never be selected.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (int) v.getTag();
			if(mEntities.get(position).getId()>0){
				index = position;
				notifyDataSetChanged();
			}
		}

	};
}
