/*
 * Static entry points that build request objects and send them through ServerAPI, with results
 * delivered asynchronously to the caller's listener. requestFobAd gathers device data into a
 * RequestEntry and posts it to a fixed address. requestConfig and tracking instead put their
 * parameters into a query string, store it with ServerAPI.setServerUrl, and then call getAsync,
 * which takes no address. The stored address is therefore set immediately before each GET.
 */
package com.ly.adpoymer.serverapi;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ly.adpoymer.model.Config;
import com.ly.adpoymer.model.ConfigRequestEntry;
import com.ly.adpoymer.model.DeviceUtil;
import com.ly.adpoymer.model.RequestEntry;
import com.ly.adpoymer.model.ServerParam;
import com.ly.adpoymer.util.DeviceUtils;

import java.util.List;

import org.quatetix.library.okhttpapi.OnReceiveListener;
import org.quatetix.library.okhttpapi.ServerAPI;

public class AdServerApi {

    /**
     * 碎片广告服务器接口
     *
     * @param context
     * @param listener
     */
    public static void requestFobAd(Context context, int appid, int aid,
                                    OnReceiveListener<ServerParam.Data> listener) {

        // The window manager supplies the default display, whose width and height fill dw and dh.
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        RequestEntry entry = new RequestEntry(context, AdAction.FOB_REQUEST);
        entry.setAppid(appid);
        entry.setBn(Build.MODEL);
        entry.setMn(Build.MANUFACTURER);
        // The os code is hard-coded to 1 for every request sent from here.
        entry.setOs(1);
        entry.setAid(aid);
        entry.setDw(manager.getDefaultDisplay().getWidth());
        entry.setDh(manager.getDefaultDisplay().getHeight());
        entry.setImei(DeviceUtils.getIMEI(context));
        entry.setMac(DeviceUtils.getLocalMacAddress(context));
        entry.setAnid(DeviceUtils.getAnid(context));
        entry.setDensity(String.valueOf(metrics.density));
        entry.setScreen(DeviceUtils.getScreenOrientationType(context));
        entry.setNet(DeviceUtils.getCurrentNetworkType(context));
        entry.setMnc(DeviceUtils.getProvider(context));
        entry.setVer("1");
        // getLocation is called once for each coordinate, so lng and lat come from two separate
        // calls.
        entry.setLongitude(DeviceUtil.getLocation(context).lng);
        entry.setLatitude(DeviceUtil.getLocation(context).lat);
        entry.setOs_version(DeviceUtils.getAndroidVersion());
        // The posted entry is serialized through its @JsonColunm keys, and the listener receives
        // the parsed ServerParam.Data.
        ServerAPI.postAsync(context, "http://as.adserver.example/v2/cts/ch/1", entry, listener);
    }

    public static void requestConfig(Context context,
                                     String appId, int adFormat,
                                     OnReceiveListener<List<Config>> listener) {
        // Uses the FOB_REQUEST action, so this entry carries actionId 1001 and encryptMode 0.
        ConfigRequestEntry entry = new ConfigRequestEntry(context, AdAction.FOB_REQUEST);
        entry.setAppId(appId);
        entry.setAdFormat(adFormat);
        // Values are joined as plain text, for example appId "abc" and adFormat 2 give the query
        // "?appId=abc&adFormat=2".
        ServerAPI.setServerUrl("http://api.v2.sdk.adserver.example/v1/distribute" + "?appId=" + appId + "&adFormat=" + adFormat);
        ServerAPI.getAsync(context, entry, listener);
    }


    public static void tracking(Context context,
                                int id, int type, int status,String uid,
                                OnReceiveListener<Object> listener) {
        ConfigRequestEntry entry = new ConfigRequestEntry(context, AdAction.FOB_REQUEST);
        // The event query is built in the same way, for example id 5, type 1 and status 0 give
        // "?id=5&type=1&status=0".
        ServerAPI.setServerUrl("http://api.v2.sdk.adserver.example/v1/event" + "?id=" + id + "&type=" + type + "&status=" + status);
        ServerAPI.getAsync(context, entry, listener);
    }
}
