/*
 * Feeds the left menu three fixed text rows taken from string resources, each a one-line list item
 * tinted in the bar text colour, with a row's position doubling as its id.
 */
package com.teldeza.wallpaper.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldeza.wallpaper.R;

/**
 * The left menu's rows, in the order its click listener reads them: local wallpapers, the offer
 * wall, the update check.
 */
public class LeftMenuAdapter extends BaseAdapter {
	private static final int[] ROWS = {R.string.menu_local_wallpaper, R.string.menu_offer_wall,
			R.string.slidemenu_versionupdate};

	@Override
	public int getCount() {
		return ROWS.length;
	}

	@Override
	public Integer getItem(int position) {
		return ROWS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list passes one, otherwise inflates the platform's
		// one-line item, whose root is a TextView, hence the cast.
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
		row.setText(ROWS[position]);
		row.setTextColor(parent.getResources().getColor(R.color.bar_text));
		return row;
	}
}
