package com.ly.adpoymer.model;

/**
 * An app to download and install.
 */
public class ApkBean {
    private String pkName;
    private String appName;
    private String downLoadUrl;
    private String localUrl;

    public ApkBean(String pkName, String appName, String downLoadUrl) {
        this.pkName = pkName;
        this.appName = appName;
        this.downLoadUrl = downLoadUrl;
    }

    public String getPkName() {
        return pkName;
    }

    public String getAppName() {
        return appName;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
}
