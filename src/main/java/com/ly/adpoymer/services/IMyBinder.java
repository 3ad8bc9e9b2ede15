package com.ly.adpoymer.services;

import android.app.Activity;

import java.util.List;

/**
 * What SpreadManager's service connection hands the installed apps' package names to.
 */
public interface IMyBinder {
    void setPackageNames(List<String> packageNames, Activity activity);
}
