/*
 * Hosts the main screen: a four-page ViewPager (home, hot, popularity, category), four
 * radio-button tabs, and an indicator bar under them. Tapping a tab moves the pager. Page
 * selection checks the matching tab and records an analytics event, so both paths keep tab and
 * page in step. During scrolling, the indicator's left margin tracks the pager's offset. A banner
 * ad is also requested into the ad layout once the views are set up.
 */
package com.teldeza.wallpaper.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.teldeza.wallpaper.R;
import com.teldeza.wallpaper.adapter.FragmentAdapter;
import com.teldeza.wallpaper.utils.CommonUtil;
import com.teldeza.wallpaper.utils.Constants;
import com.teldeza.wallpaper.utils.TalkingDataHelper;
import com.ly.adpoymer.config.AdConfig;
import com.ly.adpoymer.interfaces.BannerListener;
import com.ly.adpoymer.manager.BannerManager;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment implements Constants, View.OnClickListener {


    private FragmentAdapter adapter;
    private ViewPager mViewPager;
    private RadioButton main_tab_home, main_tab_hot, main_tab_popularity, main_tab_catagorys;
    private View indicate;
    /**
     * Shared by initView and onPageScrolled; the indicator's layout params are changed in place
     * and reapplied on each scroll step.
     */
    LinearLayout.LayoutParams params ;
    /**
     * Page fragments in tab order; an index here must match the position used in onPageSelected
     * and onClick.
     */
    private List<Fragment> mList = new ArrayList<Fragment>();
    private View view;
    private LinearLayout layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main, container, false);
        initView(view);
        addListener();
        return view;
    }

    private void initView(View view) {
        // onCreateView can run again when the view is recreated; clearing first keeps the list at
        // exactly four pages.
        mList.clear();
        mList.add(new HomeFragment());
        mList.add(new HotFragment());
        mList.add(new PopularityFragment());
        mList.add(new CategoryFragment());

        indicate = view.findViewById(R.id.indicate);
        params = (LinearLayout.LayoutParams) indicate.getLayoutParams();
        // Each tab takes a quarter of the screen, so a 1080-pixel-wide screen gives a 270-pixel
        // indicator.
        params.width = CommonUtil.getScreenWidth(indicate.getContext()) / 4;
        indicate.setLayoutParams(params);
        adapter = new FragmentAdapter(getActivity().getSupportFragmentManager(), mList);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        main_tab_home = (RadioButton) view.findViewById(R.id.main_tab_home);
        main_tab_hot = (RadioButton) view.findViewById(R.id.main_tab_hot);
        main_tab_popularity = (RadioButton) view.findViewById(R.id.main_tab_popularity);
        main_tab_catagorys = (RadioButton) view.findViewById(R.id.main_tab_catagorys);
        // Keeps one page on each side of the current one alive while off-screen.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(adapter);
        // Runs last, because loadAd reads the view field assigned in onCreateView.
        loadAd();
    }

    private void loadAd() {
        layout = (LinearLayout) view.findViewById(R.id.ad_layout);

        // The ad manager is initialised with this config before requestAd is called on the same
        // instance.
        AdConfig adConfig = new AdConfig(getActivity()).setConfigMode(AdConfig.CONFIG_EVERYTIME);
        BannerManager.getInstance(getActivity()).init(adConfig);

        Log.e("wjj", getActivity().getClass().getSimpleName());

        // Every ad callback is empty; the banner is placed into the layout passed as the last
        // argument, and failures are ignored.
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
        }, layout);
    }

    private void addListener() {
        main_tab_home.setOnClickListener(this);
        main_tab_hot.setOnClickListener(this);
        main_tab_popularity.setOnClickListener(this);
        main_tab_catagorys.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Each case checks the tab for that page and records the tab's event; a position
                // outside 0 to 3 does nothing.
                switch (position) {
                    case 0:
                        main_tab_home.setChecked(true);
                        TalkingDataHelper.onEvent(getActivity(), R.string.user_click_home);
                        break;
                    case 1:
                        main_tab_hot.setChecked(true);
                        TalkingDataHelper.onEvent(getActivity(), R.string.user_click_hot);
                        break;
                    case 2:
                        main_tab_popularity.setChecked(true);
                        TalkingDataHelper.onEvent(getActivity(), R.string.user_click_populartiy);
                        break;
                    case 3:
                        main_tab_catagorys.setChecked(true);
                        TalkingDataHelper.onEvent(getActivity(), R.string.user_click_catagorys);
                        break;

                }
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // The margin equals the tab width times the fractional page: with a width of 270,
                // position 1 and offset 0.5, the margin is 405 pixels, and at page 3 it is 810.
                params.setMargins((int) (params.width * (position+offset)), 0, 0, 0);
                indicate.setLayoutParams(params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only moves the pager; checking the tab and recording the event happen in onPageSelected,
        // which runs when the page changes, so tapping the current tab records nothing.
        switch (v.getId()) {
            case R.id.main_tab_home:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.main_tab_hot:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.main_tab_popularity:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.main_tab_catagorys:
                mViewPager.setCurrentItem(3);
                break;
        }
    }
}
