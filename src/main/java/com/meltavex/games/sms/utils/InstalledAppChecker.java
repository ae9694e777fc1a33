/*
 * Reports whether the package name of any installed package equals the token of any TokenBean in
 * the list given. installedPackages is refetched and overwritten on each call.
 */
package com.meltavex.games.sms.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meltavex.games.sms.bean.TokenBean;

import java.util.Iterator;
import java.util.List;

public final class InstalledAppChecker {

    List installedPackages;

    // 判断列表中是否有任一包名已安装
    public final boolean hasAnyInstalled(Activity acitvity, List tokenList) {
        boolean ret = false;

        installedPackages = acitvity.getPackageManager().getInstalledPackages(
                PackageManager.GET_PERMISSIONS);
        // The outer loop stops at the first token that is installed. An empty list returns false,
        // and a null token throws NullPointerException.
        for (Iterator it = tokenList.iterator(); it.hasNext();) {
            TokenBean tmpToken = (TokenBean) it.next();
            String token = tmpToken.getToken();
            boolean exist = false;
            for (int i = 0, len=installedPackages.size(); i< len; i++) {
                String packageName = ((PackageInfo) installedPackages.get(i)).packageName;
                if (token.equals(packageName)) {
                    exist = true;
                    break;
                }
            }
            if (exist) {
                ret = true;
                break;
            }
        }

        return ret;
    }
}
