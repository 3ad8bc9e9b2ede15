/*
 * Lays out WallPaperBean items two per row in a ListView and reports taps on either image through
 * a callback. getView reuses a row's cached ViewHolder or inflates layout_item and looks up both
 * cells. setData then binds items 2p and 2p+1 to row p: the counts as text, the image through
 * ImageHelper, and a click handler that carries the item's list index. When a bitmap arrives, the
 * image view gets square layout params half the screen wide with CENTER_CROP. The click handlers
 * call the listener from setPopItemListener directly, so it has to be set before any image can be
 * tapped.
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
import com.teldeza.wallpaper.utils.CatBitmapToSquareScale;
import com.teldeza.wallpaper.utils.CommonUtil;
import com.teldeza.wallpaper.utils.ImageHelper;

import java.util.ArrayList;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class Popularadapter extends BaseAdapter {

	/**
	 * Receives list indexes, not row positions, from the image click handlers.
	 */
	private PopItemClickListener  popItemListener;
	public void setPopItemListener(PopItemClickListener click){
		this.popItemListener = click;
	}
	/**
	 * Kept as the reference passed in; each row shows the list's contents as of its next bind.
	 */
	private ArrayList<WallPaperBean> mData;
	/**
	 * 1dp in pixels, set whenever a row is inflated and applied as left padding to each left
	 * image.
	 */
	private int px;

	public Popularadapter(ArrayList<WallPaperBean> data) {
		mData = data;
	}

	/**
	 * Declared as an inner, non-static class, which lets its two listener fields reach mLeftImage
	 * and mRightImage of the same holder when a load completes.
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

		RelativeLayout mRightLayout;
		RelativeLayout mRightCell;

		ImageLoadingListener listenerRight = new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				// A bitmap whose height is at least its width, square included, goes to the view
				// unchanged with FIT_CENTER; only a wider-than-tall one passes through
				// centerSquareScaleBitmap with 512 first.
				int orgWidth  = bitmap.getWidth();
				int orgHeight = bitmap.getHeight();
				mRightImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
				if(orgHeight >= orgWidth){
					mRightImage.setImageBitmap( bitmap );

				}else{
					// landscape images are cropped to a centered square
					Bitmap catBitmap= CatBitmapToSquareScale.
							centerSquareScaleBitmap(bitmap,512);
					mRightImage.setImageBitmap( catBitmap );
				}
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		};


		ImageLoadingListener listenerLeft = new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				int orgWidth  = bitmap.getWidth();
				int orgHeight = bitmap.getHeight();
				mLeftImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
				if(orgHeight >= orgWidth){
					mLeftImage.setImageBitmap( bitmap );
				}else{
					// landscape images are cropped to a centered square
					Bitmap catBitmap= CatBitmapToSquareScale.
							centerSquareScaleBitmap(bitmap,512);
					mLeftImage.setImageBitmap( catBitmap );
				}
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		};

	}


	/**
	 * Called with the index into the data list, so a tap on row 3's right image reports 7.
	 */
	public interface PopItemClickListener{
		void itemClick(int position);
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

			// Looked up inside the right container like the other right views, because both cells
			// reuse the same ids.
			holder.mRightLayout = (RelativeLayout)rl2.findViewById(R.id.bottom_right_relativelayout);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Binding runs for fresh and recycled rows alike, so the texts, images and click handlers
		// all match the current position afterwards.
		setData(holder,position);
		// The right cell shows only when item 2p+1 exists; INVISIBLE keeps its space.
		holder.mRightCell.setVisibility(position * 2 + 1 < mData.size() ? View.VISIBLE : View.INVISIBLE);

		return convertView;
	}

	private void setData(final ViewHolder holder,int position){

		// Row p binds items 2p and 2p+1; row 0 shows items 0 and 1.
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
				// Integer half of the screen width: 1081 px gives 540, so each image is 540 by 540
				// and the two cells share the row.
				int width = CommonUtil.getScreenWidth(view.getContext())/2;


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
		// A new handler is set on every bind, so a recycled row reports the index it now shows
		// rather than the one it was inflated for.
		holder.mLeftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popItemListener.itemClick(p_left);
			}
		});
		// Holds only when item 2p+1 exists: with 3 items, row 1 has p_right 3 and skips this
		// block, leaving the recycled right views as they were.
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
			// Set only when the right item exists; otherwise getView hides the right cell right
			// after this call.
			holder.mRightImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popItemListener.itemClick(p_right);
				}
			});
		}
	}
}
