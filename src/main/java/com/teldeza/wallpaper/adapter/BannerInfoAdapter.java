/*
 * Shows a list of WallPaperBean items in a ListView two to a row, filling the left and right cells
 * of one inflated layout_item per row. getView inflates a row only when no recycled view is given
 * and caches its child views in a ViewHolder tag. setData then binds items 2p and 2p+1 of the list
 * to row p. Each cell shows the download and praise counts as text. Once ImageHelper delivers a
 * bitmap, the image view is resized to a square half the screen wide.
 */
package com.teldeza.wallpaper.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldeza.wallpaper.R;
import com.teldeza.wallpaper.entity.WallPaperBean;
import com.teldeza.wallpaper.utils.CommonUtil;
import com.teldeza.wallpaper.utils.ImageHelper;

import java.util.ArrayList;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class BannerInfoAdapter extends BaseAdapter {

	/**
	 * Kept as the reference passed in, so each row shows what the list holds when that row is next
	 * bound.
	 */
	private ArrayList<WallPaperBean> mData;
	/**
	 * Pixel size of 1dp, read each time a row is inflated and used as the left padding of every
	 * left image.
	 */
	private int px;

	public BannerInfoAdapter(ArrayList<WallPaperBean> data) {
		mData = data;
	}

	/**
	 * Caches both cells' views so a recycled row skips the findViewById lookups; the two cells
	 * share view ids, so each view is found inside its own container.
	 */
	class ViewHolder {
		TextView 	mRightDownTxt;
		ImageView mRightImage;
		TextView mRightPraiseTxt;
		ImageView mRightpraise_icon;

		ImageView mLeftImage;
		TextView mLeftPraiseTxt;
		ImageView mLeftpraise_icon;
		TextView mLeftDownTxt;
		RelativeLayout mRightCell;
	}

	/**
	 * An empty list gives 0 rows, one item gives 1 row and 3 or 4 items give 2 rows.
	 */
	@Override
	public int getCount() {
		// each row shows two items; a lone last item still takes a row
		return (mData.size() + 1) / 2;
	}

	@Override
	public WallPaperBean getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			px = CommonUtil.dip2px(parent.getContext(), 1);
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item, null);
			// Raw 1 px gap above each row, not scaled by density.
			convertView.setPadding(0, 1, 0, 0);
			RelativeLayout rl1 = (RelativeLayout) convertView.findViewById(R.id.in1);
			RelativeLayout rl2 = (RelativeLayout) convertView.findViewById(R.id.in2);

			holder.mLeftImage = (ImageView) rl1.findViewById(R.id.item_imageView);
			holder.mLeftDownTxt = (TextView) rl1.findViewById(R.id.down_count);
			holder.mLeftPraiseTxt = (TextView) rl1.findViewById(R.id.praise_count);
			holder.mLeftpraise_icon = (ImageView) rl1.findViewById(R.id.praise_icon);

			holder.mRightCell = rl2;
			holder.mRightImage = (ImageView) rl2.findViewById(R.id.item_imageView);
			holder.mRightDownTxt = (TextView) rl2.findViewById(R.id.down_count);
			holder.mRightPraiseTxt = (TextView) rl2.findViewById(R.id.praise_count);
			holder.mRightpraise_icon = (ImageView) rl2.findViewById(R.id.praise_icon);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Runs for new and recycled rows alike, so every view written in setData overwrites what
		// the row showed before.
		setData(holder,position);
		// The right cell shows only when item 2p+1 exists; INVISIBLE keeps its space.
		holder.mRightCell.setVisibility(position * 2 + 1 < mData.size() ? View.VISIBLE : View.INVISIBLE);

		return convertView;
	}

	private void setData(final ViewHolder holder,int position){

		// Row p maps to items 2p and 2p+1; for example, row 2 shows items 4 and 5.
		final int p_left = position * 2;
		final int p_right = position * 2 + 1;

		holder.mLeftDownTxt.setText(mData.get(p_left).downloads_show+"");
		ImageHelper.displayImageByTag(holder.mLeftImage, mData.get(p_left).path, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {
			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				holder.mLeftImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Integer half of the screen width: a 1080 px screen gives a 540 by 540 image, so
				// the two cells of a row share its width.
				int width = CommonUtil.getScreenWidth(view.getContext())/2;


				// New params replace the ones from the layout each time a bitmap arrives, which
				// keeps the image square whatever the source size.
				RelativeLayout.LayoutParams layout=new RelativeLayout.LayoutParams(width,width);
				holder.mLeftImage.setLayoutParams(layout);
				holder.mLeftImage.setImageBitmap(bitmap);
			}

			@Override
			public void onLoadingCancelled(String s, View view) {

			}
		});
		holder.mLeftImage.setPadding(px, 0, 0, 0);
		holder.mLeftPraiseTxt.setText(mData.get(p_left).praise+"");
		// With 5 items, row 2 has p_right 5, which is past the end, so the right views keep
		// whatever the recycled row showed and getView then hides that cell.
		if(p_right <= mData.size()-1 && mData.size()>=2){
			holder.mRightDownTxt.setText(""+mData.get(p_right).downloads_show);
			ImageHelper.displayImageByTag(holder.mRightImage, mData.get(p_right).path,new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {

				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					holder.mRightImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					int width = CommonUtil.getScreenWidth(view.getContext())/2;


					RelativeLayout.LayoutParams layout=new RelativeLayout.LayoutParams(width,width);
					holder.mRightImage.setLayoutParams(layout);
					holder.mRightImage.setImageBitmap(bitmap);

				}

				@Override
				public void onLoadingCancelled(String s, View view) {

				}
			});
			holder.mRightPraiseTxt.setText("" + mData.get(p_right).praise );
		}
	}
}
