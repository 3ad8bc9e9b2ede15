/*
 * Base for ad-network adapters. The constructor reads the app and slot ids from a Config, and the
 * suffix picks the ad type and casts the shared listener to the matching callback interface;
 * subclasses implement showing and destroying. When a network fails, getOtherPlatform removes the
 * current platform from the shared config list and returns the highest-priority remaining entry.
 * goToOtherPlatform then builds the adapter for that entry and passes on the same list object, so
 * each fallback round starts from an already pruned list. pushStatistics reports arrivals,
 * impressions, clicks and fills to the server.
 */
package com.ly.adpoymer.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ly.adpoymer.interfaces.BannerListener;
import com.ly.adpoymer.interfaces.InsertListener;
import com.ly.adpoymer.interfaces.NativeListener;
import com.ly.adpoymer.interfaces.SpreadListener;
import com.ly.adpoymer.interfaces.VideoListener;
import com.ly.adpoymer.manager.InsertManager;
import com.ly.adpoymer.manager.VideoManager;
import com.ly.adpoymer.model.ClientParam;
import com.ly.adpoymer.model.Config;
import com.ly.adpoymer.serverapi.AdServerApi;
import com.ly.adpoymer.util.LogUtil;

import java.util.Iterator;
import java.util.List;

import org.quatetix.library.okhttpapi.OnReceiveListener;

public abstract class AdBaseAdapter {

    protected Context context;
    protected ClientParam.AdType adType;
    /**
     * 展示的广告组件中AppId
     */
    protected String appid;
    /**
     * 展示的广告组件中广告位id
     */
    protected String adid;
    /**
     * 占位传 _open _insert _banner _natives _video
     */
    protected String suffix;
    protected String key;
    /**
     * Kept untyped so it can be handed unchanged to the next adapter in goToOtherPlatform; the
     * constructor also stores a typed view of it in one of the five listener fields below.
     */
    private Object listener;
    protected ViewGroup viewGroup;
    protected ViewGroup bannerLayout;
    /**
     * The same list object is shared with every adapter that goToOtherPlatform creates, so
     * removals made by getOtherPlatform carry over across fallbacks.
     */
    private List<Config> configList;
    private String pid;
    protected InsertManager insertManager;
    protected VideoManager viedoManager;
    protected int brr;
    protected int ist;

    protected SpreadListener spreadListener;
    protected InsertListener insertListener;
    protected BannerListener bannerListener;
    protected NativeListener nativeListener;
    protected VideoListener videoListener;

    public AdBaseAdapter(Context context, String key,String suffix, Config bean, String pid,
                         Object listener, List<Config> configList,
                         ViewGroup viewGroup,
                         InsertManager insertManager,
                         VideoManager viedoManager,
                         ViewGroup bannerLayout) {
        this.context = context;
        this.key = key;
        this.suffix = suffix;
        this.listener = listener;
        this.brr = 5;
        this.ist = 5;
        this.appid = bean.getAppId();
        this.adid = bean.getAdSpaceId();
        this.pid = pid;
        this.configList = configList;
        this.viewGroup = viewGroup;
        this.bannerLayout = bannerLayout;
        this.insertManager = insertManager;
        this.viedoManager = viedoManager;
        // Only one typed listener field is set, chosen by suffix. A suffix outside the five values
        // leaves adType and all typed listeners null, and a listener of the wrong interface throws
        // ClassCastException here.
        if (suffix.equals("_open")) {
            this.adType = ClientParam.AdType.open;
            spreadListener = (SpreadListener) listener;
        } else if (suffix.equals("_insert")) {
            this.adType = ClientParam.AdType.insert;
            insertListener = (InsertListener) listener;
        } else if (suffix.equals("_banner")) {
            this.adType = ClientParam.AdType.banner;
            bannerListener = (BannerListener) listener;
        } else if (suffix.equals("_natives")) {
            this.adType = ClientParam.AdType.natives;
            nativeListener = (NativeListener) listener;
        } else if (suffix.equals("_video")) {
            this.adType = ClientParam.AdType.videos;
            videoListener = (VideoListener) listener;
        }
    }

    /**
     * 统计展现、点击、填充接口
     */
    public void pushStatistics(ClientParam.StatisticsType sType, Config config){
        // Maps the event to a type and status: ar sends type 1, im sends 2, ck sends 3; fl keeps
        // type 1 but sets status 1; any other value sends type 1 with status 0.
        int type = 1;
        int status = 0;
        switch (sType) {
            case ar:
                type = 1;
                break;
            case im:
                type = 2;
                break;
            case ck:
                type = 3;
                break;
            case fl:
                status = 1;
                break;
            default:
                break;
        }
        AdServerApi.tracking(context, config.getId(), type, status, config.getUid(), new OnReceiveListener<Object>() {
            @Override
            public void onSucceed(Object bean) {
            }
        });
    }

    public abstract void showMyAd();

    public abstract void detoryMyAd();

    /**
     * 获取备用平台
     */
    public Config getOtherPlatform() {
        //数字越小，优先级越高
        int mpri = -1;
        Config result = null;
        // With one or zero configs nothing is removed and null is returned, so a single-platform
        // setup has no fallback.
        if(configList.size()>1){
            Iterator<Config> iter = configList.iterator();
            // Removes every entry for the current platform, duplicates included, through the
            // iterator so the list can change during the loop without
            // ConcurrentModificationException.
            while (iter.hasNext()) {
                Config config = iter.next();
                if(config.getPlatformId().equals(pid)){
                    iter.remove();
                }
            }
            for(int i=0;i<configList.size();i++){
                Config config = configList.get(i);
                int pri = config.getPriority();
                // mpri < 0 accepts the first entry; after that only a strictly lower priority
                // wins, so on ties the earlier entry stays. Example: with pid gdt and list [gdt 2,
                // baidu 1, fmobi 1], the list becomes [baidu 1, fmobi 1] and baidu is returned.
                if (pri < mpri || mpri < 0) {
                    mpri = pri;
                    result = config;
                }
            }
        }

        if (result != null) {
            LogUtil.i("getOtherPlatform -- " + result.getPlatformId() + " per " + result.getDeliveryWeight());
            // A delivery weight of zero disables the chosen entry and yields null; the next-best
            // entry is not tried.
            if (result.getDeliveryWeight() == 0) {
                result = null;
            }
        }else {
            LogUtil.i("getOtherPlatform -- is null");
        }
        return result;
    }

    public void goToOtherPlatform(Context con, Config bean,
                                  InsertManager insertManager, VideoManager viedoManager, int nativeCount) {
        // Platform ids other than baidu, fmobi, gdt and inmobi create no adapter. The new adapter
        // is not kept here; it receives this adapter's key, listener, suffix and the shared
        // configList.
        String plat = bean.getPlatformId();
        if (plat.equals("baidu")) {
            new BaiduAdapter(con,
                    key, listener, this.suffix,
                    bean, viewGroup, configList,
                    insertManager, viedoManager,bannerLayout);
        } else if (plat.equals("fmobi")) {
            new FmobiAdapter(con,
                    key, listener, this.suffix,
                    bean, viewGroup, configList,
                    insertManager, viedoManager,bannerLayout, nativeCount);
        } else if (plat.equals("gdt")) {
            new GdtAdapter(con,
                    key, listener, this.suffix,
                    bean, viewGroup, configList,
                    insertManager, viedoManager,
                    bannerLayout, nativeCount);
        } else if (plat.equals("inmobi")) {
            // The inmobi adapter takes neither the view group nor nativeCount.
            new InmobiAdapter(con,
                    key, listener, this.suffix,
                    bean, configList, insertManager, viedoManager,bannerLayout);
        }
    }
}
