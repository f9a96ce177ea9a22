/*
 * Supplies grid cells for a list of LauncherItem entries followed by one extra "add" cell, where
 * getCount and getItem treat the final position as that add entry. getView fills each cell with a
 * 42 dp square image and an empty caption, showing either the add drawable or the item's icon
 * bitmap.
 */
package com.fenvalix.dock.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvalix.dock.R;
import com.fenvalix.dock.model.LauncherItem;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {

	private Context context;

	private List<LauncherItem> items;
	
	public GalleryAdapter(Context context, List<LauncherItem> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * With 3 items this returns 4, and position 3 becomes the add cell.
	 */
	public int getCount() {
		// One extra slot for the "add" entry
		return items.size() + 1;
	}

	public Object getItem(int position) {
		// Any position at or past items.size() is the add cell, which has no backing item.
		if (position >= items.size()) {
			return null;
		}
		
		return items.get(position);
	}

	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View holder = convertView;

		// A recycled view is reused as is, and a new one is inflated only when none is supplied.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			holder = inflater.inflate(R.layout.image, null);
		}
		
		// Both branches set the size, scale type, caption and image, so a recycled view keeps
		// nothing from the cell it showed before.
		if (position >= items.size()) {
			TextView view = ((TextView) holder.findViewById(R.id.gallery_caption));
			ImageView imageView = ((ImageView) holder.findViewById(R.id.gallery_image));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DockView.dpToPx(42),DockView.dpToPx(42));
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setText("");
			imageView.setImageResource(R.drawable.add);
		} else {
			TextView view = ((TextView) holder.findViewById(R.id.gallery_caption));
			ImageView imageView = ((ImageView) holder.findViewById(R.id.gallery_image));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DockView.dpToPx(42),DockView.dpToPx(42));
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setText("");
			imageView.setImageBitmap(items.get(position).getIcon());
		}

		return holder;
	}

}
