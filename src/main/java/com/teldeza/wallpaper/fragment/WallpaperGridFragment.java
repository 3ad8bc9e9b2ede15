/*
 * Base for the wallpaper list screens: it inflates layoutId's layout, binds a Popularadapter to
 * mData, and gives subclasses showResult, a listener whose answer replaces mData. Subclasses start
 * their request in lazyLoad or, like the search screen, on demand; tapping an item runs
 * SetWallpaper on that bean.
 */
package com.teldeza.wallpaper.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.teldeza.wallpaper.R;
import com.teldeza.wallpaper.adapter.Popularadapter;
import com.teldeza.wallpaper.entity.WallPaperBean;
import com.teldeza.wallpaper.http.ObtainListener;
import com.teldeza.wallpaper.http.ResultCode;
import com.teldeza.wallpaper.utils.SetWallpaper;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of wallpapers two per row; tapping one sets it as the wallpaper. The home tabs load their
 * server list when first shown.
 */
public abstract class WallpaperGridFragment extends BaseFragment {
	/**
	 * The adapter is built over this same list, so show changes it in place and then notifies
	 * rather than swapping the reference.
	 */
	protected final ArrayList<WallPaperBean> mData = new ArrayList<WallPaperBean>();
	protected Popularadapter mAdapter;
	protected ListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(layoutId(), container, false);
		mListView = (ListView) view.findViewById(R.id.wallpaper_list);
		mAdapter = new Popularadapter(mData);
		mAdapter.setPopItemListener(new Popularadapter.PopItemClickListener() {
			@Override
			public void itemClick(int position) {
				// The position indexes mData, the list the adapter shows, so it names the tapped
				// bean.
				new SetWallpaper(getActivity(), null).execute(mData.get(position));
			}
		});
		mListView.setAdapter(mAdapter);
		return view;
	}

	protected int layoutId() {
		return R.layout.fragment_grid;
	}

	/**
	 * Shows wallpapers in place of those shown.
	 */
	protected void show(List<WallPaperBean> wallpapers) {
		mData.clear();
		mData.addAll(wallpapers);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the server's answer when there is one.
	 */
	protected ObtainListener<List<WallPaperBean>> showResult() {
		return new ObtainListener<List<WallPaperBean>>() {
			@Override
			public void onSucceed(Context context, List<WallPaperBean> result) {
				// A reply is dropped when its result is null or the view, and with it mAdapter,
				// has not been created yet; errors leave the old list shown.
				if (result != null && mAdapter != null) {
					show(result);
				}
			}

			@Override
			public void onError(Context context, ResultCode result) {
			}

			@Override
			public void onFinished(Context context, ResultCode result) {
			}
		};
	}

	/**
	 * Empty by default, for subclasses that load only on demand.
	 */
	@Override
	protected void lazyLoad() {
	}
}
