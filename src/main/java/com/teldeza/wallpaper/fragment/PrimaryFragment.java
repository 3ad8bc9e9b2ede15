/*
 * Fragment holding the main screen's navigation drawer. onCreateView inflates the layout, records
 * the first launch and calls initView. initView puts a LeftMenuFragment in the drawer and a
 * MainFragment in the home frame, and ties the drawer's slide offset to the arrow icon. It also
 * routes the slide button to toggleDrawer and the search button to the search screen. loadAd
 * configures the banner manager and requests a banner into the ad_layout container.
 */
package com.teldeza.wallpaper.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teldeza.wallpaper.R;
import com.teldeza.wallpaper.controller.FragmentStarter;
import com.teldeza.wallpaper.utils.SharedPrefrencesUtil;
import com.teldeza.wallpaper.utils.TalkingDataHelper;
import com.teldeza.wallpaper.views.supportv7.DrawerArrowDrawableToggle;
import com.ly.adpoymer.config.AdConfig;
import com.ly.adpoymer.interfaces.BannerListener;
import com.ly.adpoymer.manager.BannerManager;

public class PrimaryFragment extends BaseFragment implements View.OnClickListener {

	public DrawerLayout drawerLayout;

	private MainFragment mMainFragment;

	private LinearLayout layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters on the layout's root are not taken
		// from any container.
		View view = inflater.inflate(R.layout.activity_main, null);
		SharedPrefrencesUtil.saveFirstLaunch(view.getContext());
		initView(view);
		return view;
	}

	public void initView(View view) {
		// 初始化抽屉
		final DrawerArrowDrawableToggle slider = new DrawerArrowDrawableToggle(
				getActivity(), view.getContext());
		final ImageView slideImageView = (ImageView) view
				.findViewById(R.id.btn_slide);
		slideImageView.setImageDrawable(slider);
		drawerLayout = (DrawerLayout) view
				.findViewById(R.id.main_drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);
		// Only onDrawerSlide acts; the other drawer callbacks are empty.
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int state) {
			}

			// The slide offset is clamped to 0..1 before it is given to the icon: 0.35 sets
			// position 0.35, and an overshoot of 1.02 sets 1.
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				((DrawerArrowDrawableToggle) slideImageView.getDrawable())
						.setPosition(Math.min(1f, Math.max(0f, slideOffset)));
			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}

			@Override
			public void onDrawerClosed(View drawerView) {
			}
		});
		// A transparent scrim leaves the main content undimmed while the drawer is open.
		drawerLayout.setScrimColor(Color.TRANSPARENT);
		mMainFragment = new MainFragment();
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		FragmentTransaction f_transaction = fragmentManager.beginTransaction();
		// replace swaps out whatever fragment already sits in each container, so rebuilding the
		// view does not stack duplicate fragments.
		f_transaction.replace(R.id.main_left_drawer_layout,
				new LeftMenuFragment());
		f_transaction.replace(R.id.main_home_frame, mMainFragment);
		// commitAllowingStateLoss commits even after the activity has saved its state; in that
		// case this transaction is lost if that state is later restored.
		f_transaction.commitAllowingStateLoss();

		slideImageView.setOnClickListener(this);
		view.findViewById(R.id.main_search).setOnClickListener(this);

	}

	private void loadAd(View view) {
		layout = (LinearLayout) view.findViewById(R.id.ad_layout);
		// The config is built with CONFIG_EVERYTIME and passed to init on the same BannerManager
		// singleton before requestAd is called on it.
		AdConfig adConfig = new AdConfig(getActivity()).setConfigMode(AdConfig.CONFIG_EVERYTIME);
		BannerManager.getInstance(getActivity()).init(adConfig);
		Log.e("adlog",getActivity().getClass().getSimpleName());
		// Every banner callback is empty, so readiness, display, failure, close and clicks are all
		// ignored.
		BannerManager.getInstance(getActivity()).requestAd(getActivity(), new BannerListener() {
			@Override
			public void onAdClick(String s) {

			}

			@Override
			public void onAdDisplay(String s) {

			}

			@Override
			public void onAdFailed(String s) {

			}

			@Override
			public void onAdClose(String s) {

			}

			@Override
			public void onAdReady(String s) {

			}
		},layout);
	}

	@Override
	protected void lazyLoad() {

	}

	public void toggleDrawer() {
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
		} else {
			drawerLayout.openDrawer(Gravity.START);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_slide:
			toggleDrawer();
			break;
		case R.id.main_search:
			// Opening search also logs a TalkingData event named by the user_click_search string
			// resource.
			FragmentStarter.startSearchFragemnt(this);
			TalkingDataHelper.onEvent(getActivity(), R.string.user_click_search);
			break;
		}
	}

}
