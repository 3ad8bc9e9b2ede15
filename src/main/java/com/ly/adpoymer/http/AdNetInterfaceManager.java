/*
 * Builds and sends signed ad requests and statistics reports. requestFalconAD and sendStatistics
 * each build a ClientParam with device data from DeviceUtils, plus slot sizes for ad requests. The
 * result is serialized by getAdPostJson and placed under form key "cp". A POST runnable carrying a
 * TOKEN header is then queued on the shared HttpConnect scheduler, and results return through the
 * given listeners. getHeaderSign produces a timestamp and signature pair, which getHeaderParmas
 * packs into the token and which is also handed to the runnable. requestFmobiStatic sends a single
 * GET on its own thread.
 */
package com.ly.adpoymer.http;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.ly.adpoymer.manager.FalconAdEntrance;
import com.ly.adpoymer.model.ClientParam;
import com.ly.adpoymer.model.ClientParam.AdType;
import com.ly.adpoymer.model.ClientParam.Ar;
import com.ly.adpoymer.model.ClientParam.Dev;
import com.ly.adpoymer.model.ClientParam.StatisticsType;
import com.ly.adpoymer.util.ChannelUtils;
import com.ly.adpoymer.util.CryptoUtil;
import com.ly.adpoymer.util.DeviceUtils;
import com.ly.adpoymer.util.LogUtil;
import com.ly.adpoymer.util.ProjectUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdNetInterfaceManager{
    public HttpConnect httpConnect;
    private Context mContext;
    /**
     * Created lazily on first getInstance; later calls return it and ignore the context they pass.
     */
    public static AdNetInterfaceManager sManager;

    public AdNetInterfaceManager(Context context){
        httpConnect = HttpConnect.getInstance(context);
        mContext = context;
    }

    public static AdNetInterfaceManager getInstance(Context context){
        if(sManager == null){
            sManager = new AdNetInterfaceManager(context);
        }
        return sManager;
    }

    /**
     * 请求广告接口
     * @param key String
     * @param adtype AdType 广告类型 fmobi目前支持开屏 插屏 banner
     * @param context
     * @param reponseListener
     * @param errorListener
     * @param count
     */
    public void requestFalconAD(String key, AdType adtype, final Context context, Response.Listener reponseListener, Response.ErrorListener errorListener, int count){
        Map<String, String> map = new HashMap<>();
        // One sign pair feeds both the TOKEN header and the runnable, so both carry the same
        // timestamp.
        String[] sign = getHeaderSign(key);
        String url = "http://static.adserver.example/ad/api/ads.jhtml";
        map.put("cp",getAdPostJson(getFalconAdParam(adtype,context,count)));
        LogUtil.i("fmobi request json "+getAdPostJson(getFalconAdParam(adtype,context,count))+" adtype "+adtype.toString());
        // Only queues the request; the listeners are called from HttpConnect's side once it
        // completes.
        httpConnect.getScheduler().execute(httpConnect.getHttpRunable(url, "post", map, getHeaderParmas(sign,key),sign,reponseListener,errorListener));
    }

    public void requestFmobiStatic(final String url){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(url)
                            .removeHeader("User-Agent")
                            .addHeader("User-Agent",FalconAdEntrance.userAgentString)//根据UA请求CK
                            .build();
                    okhttp3.Response response = client.newCall(request).execute();
                    // The outcome is only logged; callers are never told whether it succeeded.
                    if (response.isSuccessful()) {
                        Log.i("ckk","------------成功---");
                    } else {
                        Log.i("ckk","------------失败---");
                    }
                    response.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 发送统计
     * @param sType StatisticsType 统计类型 im ar ck fl
     * @param appsn String 该客户端应用标识
     * @param adtype AdType 广告类型 fmobi目前支持开屏 插屏 banner
     * @param assn 广告系列编码
     * @param pid fmobi
     * @param context
     * @param reponseListener
     * @param errorListener
     */
    public void sendStatistics(StatisticsType sType, String appsn, AdType adtype, String assn, String pid, Context context, Response.Listener reponseListener, Response.ErrorListener errorListener){
        String stype = sType.toString();
        String url = null;
        // Types are matched by their names. A type outside these four leaves url null, and null is
        // passed on unchanged.
        if(stype.equals(StatisticsType.ar.toString())){
            url = "http://static.adserver.example/ad/api/ar.jhtml";
        }else if(stype.equals(StatisticsType.im.toString())){
            url = "http://static.adserver.example/ad/api/im.jhtml";
        }else if(stype.equals(StatisticsType.ck.toString())){
            url = "http://static.adserver.example/ad/api/ck.jhtml";
        }else if(stype.equals(StatisticsType.fl.toString())){
            url = "http://static.adserver.example/ad/api/fl.jhtml";
        }
        Map<String, String> map = new HashMap<>();
        // Here appsn serves as the signing key, whereas requestFalconAD signs with its key
        // argument.
        String[] sign = getHeaderSign(appsn);
        map.put("cp",getAdPostJson(getStatisticsParam(appsn,adtype,assn,pid,context)));
        LogUtil.i("statistics json stype "+stype + " json: "+getAdPostJson(getStatisticsParam(appsn,adtype,assn,pid,context)));
        httpConnect.getScheduler().execute(httpConnect.getHttpRunable(url, "post", map, getHeaderParmas(sign,appsn),sign,reponseListener,errorListener));
    }
    /**
     * 设置统计参数
     * @param appsn String 该客户端应用标识
     * @param adtype AdType 广告类型 fmobi目前支持开屏 插屏 banner
     * @param assn 广告系列编码
     * @param pid fmobi
     * @return
     */
    private ClientParam getStatisticsParam(String appsn, AdType adtype, String assn, String pid, Context context){
        // No slot list is set, so getAdPostJson omits "ars" from statistics bodies.
        ClientParam param = new ClientParam();
        param.setVer(1.0f);
        param.setTs(System.currentTimeMillis());
        param.setPid(pid);
        param.setAdtype(adtype);
        param.setExdata("");
        param.setDev(getDevBean(context));
        param.setAppsn(appsn);
        param.setAssn(assn);
        return param;
    }
    /**
     * 构造广告请求参数
     * @param adtype
     * @param context
     * @param count
     * @return
     */
    private ClientParam getFalconAdParam(AdType adtype, Context context, int count){
        ClientParam param = new ClientParam();
        param.setVer(1.0f);
        param.setTs(System.currentTimeMillis());
        param.setPid("fmobi");
        param.setAdtype(adtype);
        param.setExdata("");
        param.setDev(getDevBean(context));
        // appsn comes from ChannelUtils.getKey, not from the key that signs the request. assn is
        // not set here.
        param.setAppsn(ChannelUtils.getKey(context));
        param.setAr(getAr(context,adtype,count));
        return param;
    }
    /**
     * 获取设备参数类
     *
     * @param context
     * @return
     */
    private Dev getDevBean(Context context) {
        Dev dev = new Dev();
        // These defaults remain when a helper returns a code outside the cases below.
        @SuppressWarnings("UnusedAssignment")
        ClientParam.NET net = ClientParam.NET.none;
        @SuppressWarnings("UnusedAssignment")
        ClientParam.MNC mnc = ClientParam.MNC.none;
        @SuppressWarnings("UnusedAssignment")
        ClientParam.SO so = ClientParam.SO.none;

        // wh[0] is width and wh[1] height, giving rs values such as "1080*1920".
        int[] wh = DeviceUtils.getDeviceScreenWidthHeight(context);
        // 获取网络类型
        switch (DeviceUtils.getCurrentNetworkType(context)) {
            case 0:
                net = ClientParam.NET.none;
                break;
            case 1:
                net = ClientParam.NET.wifi;
                break;
            case 2:
                net =  ClientParam.NET.tow;
                break;
            case 3:
                net = ClientParam.NET.three;
                break;
            case 4:
                net = ClientParam.NET.four;
                break;
            default:
                break;
        }
        // 获取运营商类型
        switch (DeviceUtils.getProvider(context)) {
            case 0:
                mnc = ClientParam.MNC.none;
                break;
            case 1:
                mnc =  ClientParam.MNC.cmcc;
                break;
            case 2:
                mnc = ClientParam.MNC.cucc;
                break;
            case 3:
                mnc = ClientParam.MNC.ctcc;
                break;
            default:
                break;
        }

        // 横竖频状态
        switch (DeviceUtils.getScreenOrientationType(context)) {
            // 1 maps to portrait (ver) and 2 to landscape (hor); any other value leaves so as
            // none.
            case 1:
                so = ClientParam.SO.ver;
                break;
            case 2:
                so = ClientParam.SO.hor;
                break;
            default:
                break;
        }

        dev.setImei(DeviceUtils.getIMEI(context));
        dev.setOs(ClientParam.OS.android);
        dev.setBn(DeviceUtils.getVendor());
        dev.setOsver(DeviceUtils.getAndroidVersion());
        dev.setMn(DeviceUtils.getModel());
        dev.setRs(wh[0]+"*"+wh[1]);
        dev.setMac(DeviceUtils.getLocalMacAddress(context));
        dev.setAnid(DeviceUtils.getAnid(context));
        dev.setIp(DeviceUtils.getHostIp(context));
        dev.setNet(net);
        dev.setMnc(mnc);
        dev.setSo(so);
        return dev;
    }

    /**
     * 根据广告类型和屏幕方向获取AR广告位数组对象
     * @param context
     * @param adtype
     * @param count
     * @return
     */
    private List<ClientParam.Ar> getAr(Context context,final AdType adtype,final int count){
        List<Ar> arList = new ArrayList<>();
        // The same Ar instance is added count times, so every slot shares one size. A count of 0
        // yields an empty list, and "ars" is then omitted.
        Ar ar = new Ar();
        int orientationType = DeviceUtils.getScreenOrientationType(context);
        int[] wh = DeviceUtils.getDeviceScreenWidthHeight(context);
        int width = 0;
        int height = 0;
        ar.setKw("");
        // Open ads request the full screen size.
        if(adtype.equals(AdType.open)){
            width = wh[0];
            height = wh[1];
            LogUtil.i("width "+width+" height "+height);
        }else if(adtype.equals(AdType.insert)){
            // With wh = {1920, 1080} in landscape, height is (int)(1080*0.8) = 864 and width is
            // (int)(1080*0.8*1.5) = 1296.
            if(orientationType == 2){//横屏
                height = (int)(wh[1] * 0.8);
                width = (int)(wh[1] * 0.8 * 1.5);
            }else{//竖屏
                // In portrait with width 1080, height is (int)(1080*0.74) = 799.
                width = wh[0];
                height = (int)(width * 0.74);
            }
        }else if(adtype.equals(AdType.banner)){
            width = wh[0];
            // Banners use full width and 50dp converted to pixels by ProjectUtil.dip2px. Ad types
            // not handled above send 0 by 0.
            height = ProjectUtil.dip2px(context,50);
        }
        ar.setHg(height);
        ar.setWt(width);
        for(int i =0 ; i < count; i++){
            arList.add(ar);
        }
        return arList;
    }
    private String getAdPostJson(ClientParam cParam){
        String jsonresult = "";
        JSONObject object = new JSONObject();
        JSONObject arObject = null;
        JSONObject devObject = null;
        JSONArray array = null;
        List< ClientParam.Ar> list = cParam.getAr();
        try {
            // "ars" is written only when there is at least one slot.
            if (list != null && list.size() > 0) {
                array = new JSONArray();
                for(int i =0 ; i < list.size(); i++){
                    ClientParam.Ar ar = list.get(i);
                    arObject = getArJsonObject(ar);
                    array.put(arObject);
                }
                object.put("ars", array);
            }
            devObject = getDevJsonObject(cParam);
            object.put("ver", cParam.getVer());
            object.put("ts", cParam.getTs());
            object.put("exdata", cParam.getExdata());
            object.put("appsn", cParam.getAppsn());
            object.put("pid", cParam.getPid());
            object.put("adtype", cParam.getAdtype());
            object.put("assn",cParam.getAssn());
            object.put("dev", devObject);

            // On a JSONException an empty string is returned and sent as "cp".
            jsonresult = object.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }

        return jsonresult;
    }

    private JSONObject getArJsonObject(Ar ar) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("hg",ar.getHg());
        jsonObj.put("kw",ar.getKw());
        // getAr never sets pi or ps, so they carry whatever defaults Ar holds.
        jsonObj.put("pi",ar.getPi());
        jsonObj.put("wt",ar.getWt());
        jsonObj.put("ps",ar.getPs());
        return jsonObj;
    }

    private JSONObject getDevJsonObject(ClientParam cParam) throws JSONException {
        JSONObject devObject = new JSONObject();
        Dev dev = cParam.getDev();
        devObject.put("bn",dev.getBn());
        devObject.put("mn",dev.getMn());
        devObject.put("os",dev.getOs());
        devObject.put("osver",dev.getOsver());
        devObject.put("rs",dev.getRs());
        devObject.put("imei",dev.getImei());
        // Fields getDevBean never sets keep Dev's defaults. JSONObject.put drops any key whose
        // value is null.
        devObject.put("imeiori",dev.getImeiori());
        devObject.put("mac",dev.getMac());
        devObject.put("macori",dev.getMacori());
        devObject.put("mac1",dev.getMac1());
        devObject.put("idfa",dev.getIdfa());
        devObject.put("idfaori",dev.getIdfaori());
        devObject.put("aaid",dev.getAaid());
        devObject.put("anid",dev.getAnid());
        devObject.put("anidori",dev.getAnidori());
        devObject.put("udid",dev.getUdid());
        devObject.put("duid",dev.getDuid());
        devObject.put("net",dev.getNet());
        devObject.put("mnc",dev.getMnc());
        devObject.put("ip",dev.getIp());
        devObject.put("so",dev.getSo());
        devObject.put("lg",dev.getLg());
        devObject.put("lt",dev.getLt());
        return devObject;
    }



    //**************************开始http请求参数封装************************
    /**
     * 传递广告位请求参数
     * @param sign
     * @param key
     */
    public static Map<String,String> getHeaderParmas(String[] sign, String key) {
        Map<String,String> map = new HashMap<>();
        // With key "k", time "123" and sign "s", the token is "k|123|s", which encodes without
        // line breaks to "a3wxMjN8cw==".
        String token = key + "|" + sign[0] + "|" + sign[1];
        token = Base64.encodeToString(token.getBytes(), Base64.NO_WRAP);
        map.put("TOKEN",token);
        return map;
    }

    /**
     * 拼接post请求参数中的时间戳和sign
     * @param key
     */
    public static String[] getHeaderSign(String key){
        String time =  ""+System.currentTimeMillis();
        // The inner md5 covers time|key and the outer covers key|inner|time. substring(8, 24)
        // keeps 16 characters of the outer digest. The result is returned as {time, sign}.
        String sign = CryptoUtil.md5(key + "|" + CryptoUtil.md5(time + "|" + key) + "|" + time)
                .substring(8, 24);
        String sendData[] = {time, sign};
        return sendData;
    }


}
