/*
 * Shows each SceneBean's name as one row of the platform simple_list_item_1 layout, reading
 * straight from the list it holds; setScenes swaps in another list and asks the view to redraw.
 */
package com.galdarex.wifi_switch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarex.wifi_switch.bean.SceneBean;

import java.util.ArrayList;

public class SceneListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SceneBean> scenes;

	/**
	 * The list is held by reference, so changes its owner makes show up on the next
	 * notifyDataSetChanged or layout pass.
	 */
	public SceneListAdapter(Context context, ArrayList<SceneBean> scenes) {
		this.context = context;
		this.scenes = scenes;
	}

	public void setScenes(ArrayList<SceneBean> scenes) {
		this.scenes = scenes;
		notifyDataSetChanged();
	}

	public int getCount() {
		return scenes.size();
	}

	public Object getItem(int position) {
		return scenes.get(position);
	}

	/**
	 * Ids are positions, so a row's id shifts when a row above it is removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is; the cast below holds because simple_list_item_1's
			// root view is a TextView.
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(scenes.get(position).name);
		return convertView;
	}
}
