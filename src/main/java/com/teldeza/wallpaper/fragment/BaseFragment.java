package com.teldeza.wallpaper.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Calls lazyLoad once, when the fragment is first visible to the user and its view exists.
 */
public abstract class BaseFragment extends Fragment {
	private boolean loaded;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		loadIfShown();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadIfShown();
	}

	private void loadIfShown() {
		if (!loaded && getUserVisibleHint() && getView() != null) {
			loaded = true;
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();
}
