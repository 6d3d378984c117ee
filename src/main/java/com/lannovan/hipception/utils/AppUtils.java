package com.lannovan.hipception.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lannovan.hipception.manager.AppPreferenceManager;
import com.lannovan.sharedlib.manager.Contextor;

public class AppUtils {

    private Context mContext;
    private static AppUtils instance;

    private AppUtils() {
        mContext = Contextor.getInstance().getContext();
    }

    public static AppUtils getInstance() {
        if (instance == null) {
            instance = new AppUtils();
        }

        return instance;
    }

    /**
     * The manifest's versionName, or an empty string if the package can't be looked up.
     */
    public String getVersionName() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Opens this app's store page: the store app when one handles market:// links, the web page
     * otherwise. The app then counts as rated, so the rate prompt and menu item go away.
     */
    public static void launchRateAppScreen(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }

        AppPreferenceManager.getInstance().setAppRated(true);
    }

}
