/*
 * Shows one string resource as a plain TextView; the resource id travels in the fragment's
 * arguments, which the framework restores on recreation.
 */
package com.teldeza.wallpaper.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen of text: the guide, or about us.
 */
public class TextFragment extends Fragment {

	public static TextFragment newInstance(int textId) {
		Bundle arguments = new Bundle();
		arguments.putInt("text", textId);
		TextFragment fragment = new TextFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView text = new TextView(getActivity());
		// Needs the arguments set by newInstance; without them getArguments is null.
		text.setText(getArguments().getInt("text"));
		return text;
	}
}
