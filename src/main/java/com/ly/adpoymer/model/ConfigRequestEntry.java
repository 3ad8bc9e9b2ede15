package com.ly.adpoymer.model;

import android.content.Context;

import com.ly.adpoymer.serverapi.AdAction;

import org.quatetix.library.json.JsonColunm;
import org.quatetix.library.okhttpapi.RequestModel;

public class ConfigRequestEntry extends RequestModel {
    @JsonColunm(name = "appId")
    private String appId;
    @JsonColunm(name = "adFormat")
    private Integer adFormat;

    public ConfigRequestEntry(Context context, AdAction adAction) {
        super(adAction.actionId, adAction.encryptMode);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAdFormat(int adFormat) {
        this.adFormat = adFormat;
    }
}
