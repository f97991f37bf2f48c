/*
 * Supplies list rows for a list of strings, showing only the part of each string before the first
 * "/" in a row inflated from the "option_item" layout. Tapping a row's text sends a Message to the
 * given handler with what set to that row's position, so the owner maps the click back to an index
 * in its list.
 */
package com.drabetec.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalmevel.platform.util.MResource;

import java.util.List;

public class OptionsAdapter extends BaseAdapter {

	private Activity activity = null;
	private List<String> list;// 数据源  
	private Handler handler;
	
	public OptionsAdapter(Activity activity, Handler handler, List<String> list) {
		this.activity = activity;
		this.handler = handler;
		this.list = list;
	}

	@Override  
	public int getCount() {  
		return list.size();  
	}  
	@Override  
	public Object getItem(int position) {  
		return list.get(position);  
	}  
	@Override
	public long getItemId(int position) 
	{  
		// The id is just the position, so ids change if the list is reordered.
		return position;  
	}
	
	@SuppressLint("InflateParams")
	 @Override  
	public View getView(final int position, View convertView, ViewGroup parent) 
	{  
		View v = null;
		ViewHolder holder = null;
		
		// A new row is inflated only when there is no recycled view; the holder is stored as the
		// tag so reused rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "option_item"), null);
			holder.textView = v.findViewById(MResource.getIdByName(activity, "id", "subname"));
			v.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			v = convertView;
		}
		
		String value = list.get(position).toString();

		// "Beijing/010" shows "Beijing", and a string without "/" is shown whole.
		String[] myStr = value.split("/");

		holder.textView.setText(myStr[0]);
		// A new listener is set on every bind, so a recycled row reports its current position and
		// not the one it was first built for.
		holder.textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = position;
				handler.sendMessage(msg);  
			}
		});
		
		return v;  
	}  
}
