/*
 * Inflates a row once and reuses it: the holder is stored as the row's tag, so a recycled convert
 * view hands back the same holder with its cached child views.
 */
package com.valsazo.iart.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsazo.iart.manager.ImageLoadManager;

/**
 * Row holder kept in the convert view's tag; child views are looked up once and cached by id.
 */
public class ViewHolder {
	private SparseArray<View> views;
	private View convertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		views = new SparseArray<View>();
		// attachToRoot is false because the ListView adds the row itself; parent is still passed
		// so the layout's own size params apply.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return convertView;
	}

	/**
	 * Each id is looked up once and then served from the cache; the cast in the setters below
	 * requires the id to name a view of that type.
	 */
	public View getView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return view;
	}

	public void setText(int id, String text) {
		((TextView) getView(id)).setText(text);
	}

	public void setImageResource(int id, int res) {
		((ImageView) getView(id)).setImageResource(res);
	}

	/**
	 * The loader tags the ImageView with url and drops a late reply for a url the row no longer
	 * shows.
	 */
	public void setImageByURL(int id, String url) {
		ImageLoadManager.getInstance(convertView.getContext()).displayImage(url, (ImageView) getView(id));
	}

}
