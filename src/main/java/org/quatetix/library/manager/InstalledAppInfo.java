/*
 * Plain record of one installed app, where equality means the same package name and version code.
 */
package org.quatetix.library.manager;

import android.graphics.drawable.Drawable;

import org.quatetix.library.json.JsonColunm;

public class InstalledAppInfo {
    @JsonColunm(name="package_name")
    public String packageName;
    public String localVersion;
    public int localVersionCode;
    public String appName;
    public Long appSize;
    public Drawable icon;

    /**
     * True only when this packageName is non-null and equal to the other's and both version codes
     * match; for example, the same package at codes 3 and 4 is unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof InstalledAppInfo))
            return false;
        boolean result = false;
        InstalledAppInfo info = (InstalledAppInfo)obj;
        if (this.packageName != null) {
            result = this.packageName.equals(info.packageName);
            if(result&&this.localVersionCode == info.localVersionCode)
                result =true;
            else
                result = false;
        }
        return result;
    }
}
