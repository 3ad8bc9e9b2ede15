/*
 * Adds a keyword search to the wallpaper grid: it swaps in a layout with a text field and a
 * button, and each press sends the trimmed keyword to the server, whose answer replaces the shown
 * results.
 */
package com.teldeza.wallpaper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.teldeza.wallpaper.R;
import com.teldeza.wallpaper.http.WallPaperNetController;
import com.teldeza.wallpaper.views.Toaster;

/**
 * Lists the wallpapers that match a keyword; an empty keyword is asked for again.
 */
public class SearchFragment extends WallpaperGridFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The parent inflates layoutId's layout and wires the list, so the search views are found
		// inside that view.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		final EditText keyword = (EditText) view.findViewById(R.id.search_keyword);
		view.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = keyword.getText().toString().trim();
				// Text of only spaces trims to empty and counts as no keyword.
				if (text.length() == 0) {
					Toaster.toast(R.string.search_hint);
				} else {
					WallPaperNetController.search(getActivity(), text, showResult());
				}
			}
		});
		return view;
	}

	@Override
	protected int layoutId() {
		return R.layout.fragment_search;
	}
}
