/*
 * Backs the grid with a list of bitmaps. addBitmap appends one and clear empties the list, and
 * each then tells the grid to redraw. getView reuses a recycled ImageView or builds one 100 dp
 * tall that crops its bitmap to fill the cell.
 */
package com.example.sample_image_search;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Holds the thumbnails of the shown page in the order they were added; a null is an empty slot.
 */
public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

	public ImageAdapter(Context context) {
		mContext = context;
	}

	public void clear() {
		bitmaps.clear();
		notifyDataSetChanged();
	}

	public void addBitmap(Bitmap bmp) {
		bitmaps.add(bmp);
		notifyDataSetChanged();
	}

	public int getCount() {
		return bitmaps.size();
	}

	public Object getItem(int position) {
		return bitmaps.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView)convertView;
		if(imageView == null){
			imageView = new ImageView(mContext);
			// Converts 100 dp to pixels by screen density, so on a density of 2.0 the cell is 200
			// px tall.
			int size = (int)(100 * mContext.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageView.setImageBitmap(bitmaps.get(position));
		return imageView;
	}
}
