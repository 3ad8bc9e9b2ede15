/*
 * Carries the device and ad-slot parameters of an ad request as private fields, each tagged with
 * @JsonColunm to give the key it is serialized under. The constructor hands only the chosen
 * AdAction's actionId and encryptMode to RequestModel. Callers such as AdServerApi.requestFobAd
 * create the entry and fill it through the setters before posting it. Nothing is computed here:
 * every value is whatever the caller last set.
 */
package com.ly.adpoymer.model;

import android.content.Context;

import com.ly.adpoymer.serverapi.AdAction;

import org.quatetix.library.json.JsonColunm;
import org.quatetix.library.okhttpapi.RequestModel;

/**
 * Each field keeps its Java default (0, 0.0 or null) until its setter runs, so a caller that skips
 * a setter leaves that default in the entry.
 */
public class RequestEntry extends RequestModel {

    /**
     * 应用id
     */
    @JsonColunm(name = "appid")
    private int appid;
    /**
     * 手机品牌和型号
     */
    @JsonColunm(name = "bn")
    private String bn;
    /**
     * 手机厂商
     */
    @JsonColunm(name = "mn")
    private String mn;
    /**
     * 操作系统编号
     */
    @JsonColunm(name = "os")
    private int os;
    /**
     * Kept as a String rather than a number; requestFobAd fills it from
     * DeviceUtils.getAndroidVersion().
     */
    @JsonColunm(name = "os_version")
    private String os_version;

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    /**
     * 广告位id
     */
    @JsonColunm(name = "aid")
    private int aid;
    /**
     * 屏幕宽度
     */
    @JsonColunm(name = "dw")
    private int dw;
    /**
     * 屏幕高度
     */
    @JsonColunm(name = "dh")
    private int dh;
    /**
     * Device identifier strings; requestFobAd fills imei, mac and anid from DeviceUtils.
     */
    @JsonColunm(name = "imei")
    private String imei;
    @JsonColunm(name = "aaid")
    private String aaid;
    @JsonColunm(name = "anid")
    private String anid;
    @JsonColunm(name = "duid")
    private String duid;
    /**
     * An int code; requestFobAd takes it from DeviceUtils.getCurrentNetworkType(context).
     */
    @JsonColunm(name = "net")
    private int net;
    /**
     * requestFobAd copies longitude and latitude from the lng and lat of
     * DeviceUtil.getLocation(context).
     */
    @JsonColunm(name = "longitude")
    private double longitude;
    @JsonColunm(name = "latitude")
    private double latitude;
    /**
     * An int code; requestFobAd takes it from DeviceUtils.getScreenOrientationType(context).
     */
    @JsonColunm(name = "screen")
    private int screen;
    /**
     * An int; requestFobAd fills it from DeviceUtils.getProvider(context).
     */
    @JsonColunm(name = "mnc")
    private int mnc;
    /**
     * Stored as text; requestFobAd passes String.valueOf(metrics.density), so a density of 2.0f
     * arrives here as "2.0".
     */
    @JsonColunm(name = "density")
    private String density;
    @JsonColunm(name = "mac")
    private String mac;
    /**
     * requestFobAd always sets this to the constant "1".
     */
    @JsonColunm(name = "ver")
    private String ver;

    /**
     * The action decides the header values, for example AdAction.FOB_REQUEST passes actionId 1001
     * and encryptMode 0 to RequestModel.
     */
    public RequestEntry(Context context, AdAction adAction) {
        super(adAction.actionId, adAction.encryptMode);
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getBn() {
        return bn;
    }

    public void setBn(String bn) {
        this.bn = bn;
    }

    public String getMn() {
        return mn;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getDw() {
        return dw;
    }

    public void setDw(int dw) {
        this.dw = dw;
    }

    public int getDh() {
        return dh;
    }

    public void setDh(int dh) {
        this.dh = dh;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public String getAnid() {
        return anid;
    }

    public void setAnid(String anid) {
        this.anid = anid;
    }

    public String getDuid() {
        return duid;
    }

    public void setDuid(String duid) {
        this.duid = duid;
    }

    public int getNet() {
        return net;
    }

    public void setNet(int net) {
        this.net = net;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getScreen() {
        return screen;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public int getMnc() {
        return mnc;
    }

    public void setMnc(int mnc) {
        this.mnc = mnc;
    }

    public String getDensity() {
        return density;
    }

    public void setDensity(String density) {
        this.density = density;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
