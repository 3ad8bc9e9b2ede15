/*
 * Builds the slide-out side menu: a ListView of menu entries with a footer that holds a grid of
 * recommended apps. Tapping a row is dispatched by its position to the local wallpaper screen, the
 * NccOfferWallAPI offer wall, or a version check that may show an update dialog.
 * obtainRecommendData runs two network requests. The switch request decides whether the footer is
 * shown, by matching a key built from the manifest channel id. The recommend request fills the
 * footer grid's adapter. The footer starts hidden, and only the switch callback can reveal it.
 */
package com.teldeza.wallpaper.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.teldeza.wallpaper.R;
import com.teldeza.wallpaper.adapter.LeftMenuAdapter;
import com.teldeza.wallpaper.adapter.RecommendAdapter;
import com.teldeza.wallpaper.controller.FragmentStarter;
import com.teldeza.wallpaper.entity.RecmomendSwitch;
import com.teldeza.wallpaper.entity.RecommendEntity;
import com.teldeza.wallpaper.entity.VersionInfo;
import com.teldeza.wallpaper.http.ObtainListener;
import com.teldeza.wallpaper.http.ResultCode;
import com.teldeza.wallpaper.http.WallPaperNetController;
import com.teldeza.wallpaper.utils.CommonUtil;
import com.teldeza.wallpaper.utils.SharedPrefrencesUtil;
import com.teldeza.wallpaper.utils.TalkingDataHelper;
import com.teldeza.wallpaper.utils.VersionUpdate;
import com.teldeza.wallpaper.utils.VersionUpdateListener;
import com.teldeza.wallpaper.views.Toaster;
import com.ncc.sdk.offerwall.NccOfferWallAPI;
import com.ncc.sdk.offerwall.NccOfferWallListener;

import java.util.List;

public class LeftMenuFragment extends BaseFragment {
    /**
     * Backs the footer grid; filled only by the recommend request's success callback in
     * obtainRecommendData.
     */
    private RecommendAdapter mRecommendAdapter;
    /**
     * Footer row of the menu list that contains the recommend grid; its visibility is the only
     * state the switch callback changes.
     */
    private View mFootView;
    /**
     * Set in obtainRecommendData to "ad_" followed by the manifest channel id, then compared
     * against each switch's keyName; it keeps its initial value when no activity is attached.
     */
    private String mChannelKey = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root is not attached to the container here
        // and the framework attaches it after return.
        View view = inflater.inflate(R.layout.fragment_slidemenu, null);
        initViews(view);
        return view;
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Order matters: addFooterView is called before setAdapter, because older ListView versions
     * reject footers added after an adapter is set.
     */
    private void initViews(View root) {
        ListView listView = (ListView) root.findViewById(R.id.left_menu_list);
        mFootView = LayoutInflater.from(root.getContext()).inflate(R.layout.left_seting_menu_footview, null);
        GridView gridView = (GridView) mFootView.findViewById(R.id.recommend_app);
        listView.addFooterView(mFootView);
        mRecommendAdapter = new RecommendAdapter();
        gridView.setAdapter(mRecommendAdapter);
        LeftMenuAdapter adapter = new LeftMenuAdapter();
        listView.setAdapter(adapter);
        // The two requests start here, before the item click and advert listeners are attached;
        // their callbacks only touch mFootView and mRecommendAdapter, which already exist at this
        // point.
        obtainRecommendData();
        listView.setOnItemClickListener(createListItemClickListener2());

        // The grid reports an advert tap through this hook, which opens the recommend screen from
        // this fragment.
        mRecommendAdapter.setOnAdverOnclickListener(new RecommendAdapter.AdvertOnClick() {
            @Override
            public void onAdvertClick() {
                FragmentStarter.startRecommendFragment(LeftMenuFragment.this);
            }
        });
        mFootView.setVisibility(View.GONE);
    }

    /**
     * Maps rows by position: 0 opens local wallpapers, 1 opens the offer wall, 2 runs the version
     * check; any other position matches no case and does nothing.
     */
    private AdapterView.OnItemClickListener createListItemClickListener2() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        FragmentStarter.startLocalWallpaperFragment(LeftMenuFragment.this);
                        break;
                    case 1:
                        // The offer wall result is only written to the log; neither success nor
                        // error changes the menu.
                        NccOfferWallAPI.open(getActivity(), new NccOfferWallListener<Void>() {

                            @Override
                            public void onSucceed(Void result) {
                                Log.i("ckk", "------ssssssssssss------>");
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                Log.i("ckk", "------errorMsg------>" + errorMsg);
                            }
                        });
                        break;
                    case 2:
                        // The update check replies through one of two callbacks: unUpdate shows a
                        // toast, and onUpdate receives a VersionInfo and shows a confirm dialog.
                        VersionUpdate.updateState(view.getContext(), new VersionUpdateListener() {
                            @Override
                            public void unUpdate() {
                                Toaster.toast(R.string.no_need_update);
                            }

                            @Override
                            public void onUpdate(final VersionInfo info) {
                                // The dialog uses the clicked row's context, shows info.appDesc as
                                // its message, and opens info.resourseUrl in a browser on the
                                // positive button; the negative button only dismisses it.
                                new AlertDialog.Builder(view.getContext())
                                        .setTitle(getResources().getString(R.string.slidemenu_versionupdate))
                                        .setMessage(info.appDesc)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                CommonUtil.openBrowser(view.getContext(), info.resourseUrl);
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                        .create()
                                        .show();
                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * A six-row mapping that also records an analytics event for each tap. Positions run 0 to 5:
     * help, local wallpapers, offer wall, share, version check and about.
     */
    private AdapterView.OnItemClickListener createListItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // 使用帮助
                        FragmentStarter.startGuideFragment(LeftMenuFragment.this);
                        TalkingDataHelper
                                .onEvent(getActivity(), R.string.user_click_use_help);
                        break;
                    case 1:
                        // 本地表格
                        FragmentStarter.startLocalWallpaperFragment(LeftMenuFragment.this);
                        TalkingDataHelper
                                .onEvent(getActivity(), R.string.user_click_local_form);
                        break;
                    case 2:
                        // 意见反馈
                        Log.i("ckk", "------ssssssssssss------>");
                        NccOfferWallAPI.open(getActivity(), new NccOfferWallListener<Void>() {

                            @Override
                            public void onSucceed(Void result) {
                                Log.i("ckk", "------ssssssssssss------>");
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                Log.i("ckk", "------errorMsg------>" + errorMsg);
                            }
                        });
                        TalkingDataHelper
                                .onEvent(getActivity(), R.string.user_click_feedback);
                        break;
                    case 3:
                        // 分享应用
                        CommonUtil
                                .shareSomeThing(
                                        view.getContext(),
                                        getResources()
                                                .getString(
                                                        R.string.share_content)
                                                + SharedPrefrencesUtil
                                                .getShareUrl(view
                                                        .getContext()));
                        TalkingDataHelper
                                .onEvent(getActivity(), R.string.user_click_shareapp);
                        break;
                    case 4:
                        // 版本更新
                        TalkingDataHelper.onEvent(getActivity(), R.string.user_click_update);
                        VersionUpdate.updateState(view.getContext(), new VersionUpdateListener() {
                            @Override
                            public void unUpdate() {
                                Toaster.toast(R.string.no_need_update);
                            }

                            @Override
                            public void onUpdate(final VersionInfo info) {
                                new AlertDialog.Builder(view.getContext())
                                        .setTitle(getResources().getString(R.string.slidemenu_versionupdate))
                                        .setMessage(info.appDesc)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                CommonUtil.openBrowser(view.getContext(), info.resourseUrl);
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                        .create()
                                        .show();
                            }
                        });
                        break;
                    case 5:
                        // 关于我们
                        FragmentStarter.startAboutUsFragment(LeftMenuFragment.this);
                        TalkingDataHelper
                                .onEvent(getActivity(), R.string.user_click_aboutus);
                        break;
                }

            }
        };
    }

    /**
     * Derives mChannelKey from the manifest meta-data and then starts both requests; the switch
     * callback depends on mChannelKey being set before any response arrives.
     */
    private void obtainRecommendData() {
        try {
            if (getActivity() != null) {
                ApplicationInfo appInfo = getActivity().getPackageManager()
                        .getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
                // For example, a TD_CHANNEL_ID of "store1" gives the key "ad_store1".
                mChannelKey = "ad_" + appInfo.metaData.get("TD_CHANNEL_ID").toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure for the app's own package is turned into an Error rather than being
            // handled, so the requests below never start in that case.
            throw new IllegalAccessError("META_DATA name not found !");
        }
        // onFinished and onError are empty, so a failed switch request leaves the footer hidden.
        WallPaperNetController.recommendSwitch(getActivity(), new ObtainListener<List<RecmomendSwitch>>() {
            @Override
            public void onFinished(Context context, ResultCode result) {
            }

            @Override
            public void onSucceed(Context context, List<RecmomendSwitch> switches) {
                if (switches != null) {
                    for (RecmomendSwitch recommendSwitch : switches) {
                        // Every matching entry is applied in list order, so if several share the
                        // key, the last one decides the visibility.
                        if (recommendSwitch.keyName.equals(mChannelKey)) {
                            // Any "0" in the value hides the footer: "1" shows it, while "0" or
                            // "10" hide it.
                            if (recommendSwitch.value.indexOf("0") != -1) {
                                mFootView.setVisibility(View.GONE);
                            } else {
                                mFootView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // A null list hides the footer; an empty list matches nothing and leaves the
                    // visibility unchanged.
                    mFootView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Context context, ResultCode result) {
            }

        });
        // Requested with the arguments 1 and 3; errors and completion are ignored, so the grid
        // stays empty on failure.
        WallPaperNetController.requestRecommend(getActivity(), 1, 3,
                new ObtainListener<List<RecommendEntity>>() {
                    @Override
                    public void onFinished(Context context, ResultCode result) {
                    }

                    @Override
                    public void onSucceed(Context context,
                                          List<RecommendEntity> recommendEntities) {
                        // Only a non-empty list reaches the adapter, so an empty or null response
                        // leaves the grid as it was.
                        if (null != recommendEntities && recommendEntities.size() != 0) {
                            RecommendEntity recommendEntity = new RecommendEntity();
                            // Appends one blank entity to the received list itself, so the adapter
                            // gets one more item than the server returned: 3 entries become 4.
                            recommendEntities.add(recommendEntity);
                            mRecommendAdapter.addDatas(recommendEntities);
                        }
                    }

                    @Override
                    public void onError(Context context, ResultCode result) {
                    }
                });
    }
}
