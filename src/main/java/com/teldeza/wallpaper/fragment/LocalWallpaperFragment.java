/*
 * Builds, when its view is created, a bean per file in that folder, its path a file URI, and hands
 * the list to a BannerInfoAdapter; lazyLoad does nothing.
 */
package com.teldeza.wallpaper.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.teldeza.wallpaper.R;
import com.teldeza.wallpaper.adapter.BannerInfoAdapter;
import com.teldeza.wallpaper.entity.WallPaperBean;

import java.io.File;
import java.util.ArrayList;

/**
 * The wallpapers saved under wapaperDown/, two per row.
 */
public class LocalWallpaperFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.fragment_grid, container, false);
		ArrayList<WallPaperBean> saved = new ArrayList<WallPaperBean>();
		// listFiles returns null when the folder is missing or unreadable, which leaves the list
		// empty; files come in whatever order the file system gives.
		File[] files = new File(Environment.getExternalStorageDirectory(), "wapaperDown").listFiles();
		if (files != null) {
			for (File file : files) {
				WallPaperBean bean = new WallPaperBean();
				// Only the path is set, so id and both counts stay zero for local files.
				bean.path = Uri.fromFile(file).toString();
				saved.add(bean);
			}
		}
		listView.setAdapter(new BannerInfoAdapter(saved));
		return listView;
	}

	@Override
	protected void lazyLoad() {
	}
}
