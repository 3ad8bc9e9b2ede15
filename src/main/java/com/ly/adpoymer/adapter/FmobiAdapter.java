/*
 * Fetches an ad for the configured space from the ad server and builds a local splash,
 * interstitial or banner view, or a native item list, from the creatives it returns. The choice
 * depends on the format of the first ad space. A successful build returns early. Every other
 * outcome, including an empty answer, goes through onError, which records a failure statistic and
 * then, on the UI thread, either hands over to another platform or reports failure for the current
 * ad type. The interstitial is prepared here and shown later by showMyAd, with the insert manager
 * pointing at this adapter in between.
 */
package com.ly.adpoymer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ly.adpoymer.manager.AdManager;
import com.ly.adpoymer.manager.InsertManager;
import com.ly.adpoymer.manager.VideoManager;
import com.ly.adpoymer.model.ClientParam;
import com.ly.adpoymer.model.Config;
import com.ly.adpoymer.model.NativeInfo;
import com.ly.adpoymer.model.ServerParam;
import com.ly.adpoymer.serverapi.AdServerApi;
import com.ly.adpoymer.util.LogUtil;
import com.ly.adpoymer.util.PreferanceUtil;
import com.ly.adpoymer.view.BannerAdView;
import com.ly.adpoymer.view.InstalAdView;
import com.ly.adpoymer.view.SplashAdView;

import java.util.ArrayList;
import java.util.List;

import org.quatetix.library.okhttpapi.OnReceiveListener;

public class FmobiAdapter extends AdBaseAdapter {
    /**
     * Built only for format 2 and shown by showMyAd; null for any other format.
     */
    private InstalAdView instalAdView;
    /**
     * Built only for format 1, with brr given both to its constructor and to setRefresh.
     */
    private BannerAdView bannerAdView;
    /**
     * Splash container handed to the splash view; the same value also goes to the base
     * constructor.
     */
    private ViewGroup viewGroup;
    private int count;

    public FmobiAdapter(final Context context, String key, Object listener, String suffix,
                        final Config bean, final ViewGroup viewGroup,
                        List<Config> configList, final InsertManager insertManager,
                        VideoManager videoManager,  final ViewGroup bannerLayout,int count) {
        super(context, key, suffix, bean, "fmobi",listener,configList,viewGroup,insertManager,videoManager,bannerLayout);
        this.count=count;
        this.viewGroup=viewGroup;
        // The space id arrives as a string and is parsed with Integer.valueOf, so a non-numeric id
        // throws NumberFormatException before any request is sent.
        AdServerApi.requestFobAd(context, bean.getId(), Integer.valueOf(bean.getAdSpaceId()), new OnReceiveListener<ServerParam.Data>() {
            @Override
            public void onSucceed(ServerParam.Data data) {
                List<ServerParam.Adspace> adspaceList =data.getAdspace();
                // A null or empty ad space list, or one without creatives, is handled as an error.
                if (adspaceList != null && adspaceList.size() > 0) {

                    // Format and aid come from the first ad space alone, even when the list holds
                    // several spaces.
                    ServerParam.Adspace adspace=adspaceList.get(0);
                    int aid=adspace.getAid();
                    int adFormat = adspace.getAdformat();
                    // ad formats: 3 splash, 2 interstitial, 1 banner, 5 native
                    if(adFormat==3){
                            // A splash uses only the first creative of the first ad space, while
                            // formats 2, 1 and 5 gather creatives from every space through
                            // getCreativeList.
                            List<ServerParam.Creative>creativeList=adspace.getCreative();
                            if(creativeList!=null&&creativeList.size()>0){
                                ServerParam.Creative creative=creativeList.get(0);
                                LogUtil.i("new splashview "+viewGroup +" creative "+creative);
                                new SplashAdView(context,bean,viewGroup,aid,creative,spreadListener);
                                return;
                            }
                    } else if (adFormat == 2) {
                        List<ServerParam.Creative>creativeList =getCreativeList(adspaceList);
                        if(creativeList!=null&&creativeList.size()>0){
                                instalAdView=new InstalAdView(context,bean,aid,creativeList,insertListener,ist);
                                // The adapter is registered on the insert manager before the load
                                // starts; showMyAd clears this registration after showing.
                                insertManager.adapter=FmobiAdapter.this;
                                instalAdView.loadAd();
                                return;
                        }
                    } else if (adFormat == 1) {
                        List<ServerParam.Creative>creativeList =getCreativeList(adspaceList);
                        if(creativeList!=null&&creativeList.size()>0){
                            bannerAdView=new BannerAdView(context,bean,aid,creativeList,bannerListener,brr,bannerLayout);
                            LogUtil.i("bannerview "+bannerAdView);
                            bannerAdView.setRefresh(brr);
                            return;
                        }
                    }else if(adFormat==5){
                        List<ServerParam.Creative>creativeList =getCreativeList(adspaceList);
                        if(creativeList!=null&&creativeList.size()>0){
                            // The items are converted here, and only the listener call is posted
                            // with runOnUiThread; the cast requires the context to be an Activity.
                            final ArrayList<NativeInfo> nativeInfoList=changeToNativeInfo(creativeList,bean.getId(),bean.getUid());
                            Activity activity=(Activity)context;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    nativeListener.onAdReceived(nativeInfoList);
                                }
                            });
                            return;
                        }
                    }
                }
                // Reached when the space list is null or empty, when the format is none of 3, 2, 1
                // or 5, or when the chosen creative list is empty; the error path then runs with
                // code -1 and the data that was received.
                onError(data, -1, "no ad");
            }

            @Override
            public void onError(ServerParam.Data entity, int code, String msg) {
                super.onError(entity, code, msg);
                LogUtil.i("fmobi json error : ");
                pushStatistics(ClientParam.StatisticsType.fl, bean);
                Activity activity=(Activity)context;
                // Every fallback and failure callback below runs on the UI thread, which again
                // requires an Activity context.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For the open type the stored splash flag is checked first: once it is
                        // set, a failed request neither falls back nor reports failure.
                        if (adType.equals(ClientParam.AdType.open)) {
                            if(!PreferanceUtil.getBoolean(context,"is_not_request_spread")){
                                Config otherBean = getOtherPlatform();
                                if (otherBean != null) {
                                    goToOtherPlatform(context, otherBean, insertManager, null, 0);
                                } else {
                                    PreferanceUtil.saveBoolean(context,"is_not_request_spread",true);
                                    spreadListener.onAdFailed("spread acquire ad failure");
                                }
                            }
                        } else if (adType.equals(ClientParam.AdType.insert)) {
                            Config otherBean = getOtherPlatform();
                            if (otherBean != null) {
                                goToOtherPlatform(context, otherBean, insertManager, null, 0 );
                            } else {
                                AdManager.isNotRequestInsert=true;
                                insertListener.onAdFailed("insert acquire ad failure");
                            }
                        } else if (adType.equals(ClientParam.AdType.banner)) {
                            Config otherBean = getOtherPlatform();
                            if (otherBean != null) {
                                goToOtherPlatform(context, otherBean, null, null, 0);
                            } else {
                                AdManager.isNotRequestBanner=true;
                                bannerListener.onAdFailed("banner acquire ad failure");
                            }
                        }else if(adType.equals(ClientParam.AdType.natives)){
                            Config otherBean = getOtherPlatform();
                            if (otherBean != null) {
                                goToOtherPlatform(context, otherBean, null, null, 1);
                            } else {
                                nativeListener.onAdFailed("native acquire ad failure");
                            }
                        }
                    }
                });
            }
        });
        // The arrival statistic is pushed once per construction after the request call returns,
        // whatever the format or outcome.
        pushStatistics(ClientParam.StatisticsType.ar, bean);
    }

    @Override
    public void showMyAd() {
        // Shows only when format 2 built an interstitial; otherwise it just logs, and the
        // manager's adapter is left as it was.
        if (instalAdView!=null) {
            instalAdView.show();
            insertManager.adapter=null;
        } else {
            LogUtil.i("FmobiAdapter insertview is null");
        }
    }

    @Override
    public void detoryMyAd() {

    }
    /**
     * Turns each creative into one NativeInfo, so n creatives give n items in the same order. Each
     * AdNative entry whose index_value is description, icon, img or title sets that field from its
     * required value; any other key is ignored, and a repeated key overwrites the earlier value.
     * Each item also gets ration "fmobi", the creative itself as its origin, and the platform id
     * as text, so 12 becomes "12".
     */
    private ArrayList<NativeInfo>changeToNativeInfo(List<ServerParam.Creative>creativeList,int platFormId,String uid){
        ArrayList<NativeInfo>nativeInfoList=new ArrayList<>();
        if(creativeList!=null&&creativeList.size()>0){
            for(int i=0;i<creativeList.size();i++){
                ServerParam.Creative creative=creativeList.get(i);
                NativeInfo nativeInfo=new NativeInfo();
                List<ServerParam.AdNative> adNativeList =creative.getAd_native();
                for(int j=0;j<adNativeList.size();j++){
                       ServerParam. AdNative adNative=adNativeList.get(j);
                        int index=adNative.getIndex();
                        String index_value=adNative.getIndex_value();
                        if("description".equals(index_value)){
                            nativeInfo.setDescription(adNative.getRequired_value());
                        }else if("icon".equals(index_value)){
                            nativeInfo.setIconUrl(adNative.getRequired_value());
                        }else if("img".equals(index_value)){
                            nativeInfo.setImgUrl(adNative.getRequired_value());
                        }else if("title".equals(index_value)){
                            nativeInfo.setTitle(adNative.getRequired_value());
                        }
                }
                nativeInfo.setRation("fmobi");
                nativeInfo.setOrigin(creative);
                nativeInfo.setAdid(platFormId+"");
                nativeInfo.setUid(uid);
                nativeInfoList.add(nativeInfo);
            }
        }
        return nativeInfoList;
    }
    /**
     * Takes the first creative of each ad space and drops repeated cids, keeping the first
     * occurrence. For example, cids 7, 9, 7 give two creatives, 7 and 9. An ad space without
     * creatives is skipped.
     */
    private List<ServerParam.Creative> getCreativeList(List<ServerParam.Adspace> adspaceList) {
        List<ServerParam.Creative> creativeList=new ArrayList<ServerParam.Creative>();
        List<Integer> cidList=new ArrayList<Integer>();
        if(adspaceList!=null&&adspaceList.size()>0){
            for(int i=0;i<adspaceList.size();i++){
                List<ServerParam.Creative> creatives=adspaceList.get(i).getCreative();
                if(creatives==null||creatives.isEmpty()){
                    continue;
                }
                ServerParam.Creative creative=creatives.get(0);
                Integer cid = creative.getCid();
                // The lookup uses Integer.equals, so two creatives with equal cids count as
                // duplicates even when they are different Integer objects.
                if(!cidList.contains(cid)){
                    creativeList.add(creative);
                    cidList.add(cid);
                }
            }
        }
        LogUtil.i("creativeList size = "+creativeList.size());
        return creativeList;
    }
}
