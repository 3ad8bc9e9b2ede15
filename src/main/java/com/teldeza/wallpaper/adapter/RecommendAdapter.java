/*
 * Shows recommended-app entities as grid cells of an icon and a name, appended through addDatas,
 * and routes taps: a named entity opens its link in a browser, while an unnamed one is drawn as
 * the "more" cell and calls the registered AdvertOnClick listener, if one is set.
 */
package com.teldeza.wallpaper.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldeza.wallpaper.R;
import com.teldeza.wallpaper.entity.RecommendEntity;
import com.teldeza.wallpaper.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended apps: tapping one opens its link. An entity without a name is the "more" cell, which
 * tells the AdvertOnClick listener.
 */
public class RecommendAdapter extends BaseAdapter {
	/**
	 * Only grows: addDatas appends and nothing clears it, so passing the same entities twice shows
	 * each of them twice.
	 */
	private final List<RecommendEntity> mData = new ArrayList<RecommendEntity>();
	private AdvertOnClick mAdvertOnClick;

	public interface AdvertOnClick {
		void onAdvertClick();
	}

	public void setOnAdverOnclickListener(AdvertOnClick advertOnClick) {
		mAdvertOnClick = advertOnClick;
	}

	public void addDatas(List<RecommendEntity> entities) {
		mData.addAll(entities);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public RecommendEntity getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView != null ? convertView
				: LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_item, parent, false);
		final RecommendEntity entity = mData.get(position);
		ImageView icon = (ImageView) cell.findViewById(R.id.recommend_icon);
		TextView name = (TextView) cell.findViewById(R.id.recommend_name);
		// The icon is cleared for the "more" cell so that a recycled cell does not keep the
		// previous app's image.
		if (entity.name == null) {
			name.setText(R.string.recommend_more);
			icon.setImageDrawable(null);
		} else {
			name.setText(entity.name);
			ImageLoader.getInstance().displayImage(entity.icon, icon);
		}
		// A fresh listener is set on each bind, so a recycled cell acts for the entity now at its
		// position; with no AdvertOnClick registered, tapping the "more" cell does nothing.
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (entity.name != null) {
					CommonUtil.openBrowser(v.getContext(), entity.link);
				} else if (mAdvertOnClick != null) {
					mAdvertOnClick.onAdvertClick();
				}
			}
		});
		return cell;
	}
}
