/*
 * Fills a fixed list of two entries. Each row pairs a string resource with an icon taken from two
 * parallel arrays at the same position.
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

public class PersonAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater mInflater;
	
	public PersonAdapter(Context context){
		this.context=context;
		mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * This array and homeIcons are read at the same index in getView. Both must stay as long as
	 * the count that getCount returns.
	 */
	private int[] homeTexts={
		R.string.in_class,R.string.finished_class};
	
private int[] homeIcons={
		R.mipmap.ing,R.mipmap.done	
	};

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, as the item. Any position at or past
		// the count of 2 gives null.
		return position>=getCount()?null:position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		if(convertView==null){
			holder=new viewHolder();
			convertView=mInflater.inflate(R.layout.item_person, null);
			holder.iv=(ImageView)convertView.findViewById(R.id.home_icon);
			holder.text=(TextView)convertView.findViewById(R.id.home_text);
			convertView.setTag(holder);
		}else{
			holder=(viewHolder)convertView.getTag();
		}
		holder.text.setText(context.getResources().getString(homeTexts[position]));
		holder.iv.setImageResource(homeIcons[position]);
		return convertView;
	}
	
	public class viewHolder{
		public ImageView iv;
		public TextView  text;
	}

}
