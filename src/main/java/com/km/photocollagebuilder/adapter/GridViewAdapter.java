/*
 * Fills a grid with saved creations: each cell is reused or inflated from the layout passed in,
 * gets the item's title, and shows the item's file decoded through BitmapUtil to fit a 200 by 200
 * box.
 */
package com.km.photocollagebuilder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.photocollagebuilder.R;
import com.km.photocollagebuilder.bean.ImageItem;
import com.km.photocollagebuilder.util.BitmapUtil;

import java.util.ArrayList;

/**
 * Cells of saved creations: each shows its picture, decoded small, and its title.
 */
public class GridViewAdapter extends ArrayAdapter<ImageItem> {

	/**
	 * Both bounds of the fit; a 400 by 300 picture comes out 200 by 150, keeping its aspect ratio.
	 */
	private static final int THUMB_SIZE = 200;
	private int layoutResourceId;

	public GridViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled cell is reused as is; only a null one is inflated, unattached, since the
			// grid adds the returned view itself.
			convertView = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}
		ImageItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.item_text)).setText(item.getTitle());
		((ImageView) convertView.findViewById(R.id.item_image)).setImageBitmap(BitmapUtil
				.getBitmapFromUri(getContext(), THUMB_SIZE, THUMB_SIZE, true, null, item.getImagePath()));
		return convertView;
	}
}
