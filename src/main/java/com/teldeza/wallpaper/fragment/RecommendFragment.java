/*
 * Shows recommended apps in a grid on the menu background, filling a RecommendAdapter when the
 * fragment is first shown, through one request for page 1 with up to 100 entries.
 */
package com.teldeza.wallpaper.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.teldeza.wallpaper.R;
import com.teldeza.wallpaper.adapter.RecommendAdapter;
import com.teldeza.wallpaper.entity.RecommendEntity;
import com.teldeza.wallpaper.http.ObtainListener;
import com.teldeza.wallpaper.http.ResultCode;
import com.teldeza.wallpaper.http.WallPaperNetController;

import java.util.List;

/**
 * All the recommended apps; tapping one opens its link.
 */
public class RecommendFragment extends BaseFragment {
	private RecommendAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This layout holds the recommend_app grid; here only its background is changed.
		View view = inflater.inflate(R.layout.left_seting_menu_footview, container, false);
		view.setBackgroundResource(R.color.menu_background);
		mAdapter = new RecommendAdapter();
		((GridView) view.findViewById(R.id.recommend_app)).setAdapter(mAdapter);
		return view;
	}

	@Override
	protected void lazyLoad() {
		WallPaperNetController.requestRecommend(getActivity(), 1, 100, new ObtainListener<List<RecommendEntity>>() {
			@Override
			public void onSucceed(Context context, List<RecommendEntity> result) {
				// A null result leaves the grid empty, and errors are ignored; since BaseFragment
				// runs lazyLoad once per instance, a failed request is not repeated while this
				// fragment lives.
				if (result != null) {
					mAdapter.addDatas(result);
				}
			}

			@Override
			public void onError(Context context, ResultCode result) {
			}

			@Override
			public void onFinished(Context context, ResultCode result) {
			}
		});
	}
}
