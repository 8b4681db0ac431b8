/*
 * Application subclass that sets up the shared image loader once at process start. It also offers
 * static lookups for the app's version name and a device id, and each lookup returns a fixed
 * fallback when it fails.
 */
package com.valmefen.mcbt;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.valmefen.mcbt.util.CryptoHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class McbtApp extends MultiDexApplication {
    private static final String TAG = McbtApp.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        // By default, images are cached in memory and on disk, scaled exactly to the target size,
        // and faded in over 300 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(300))
                .build();

        // The disk cache is capped at 100 * 1024 * 1024 = 104,857,600 bytes, and cached files are
        // named by the MD5 hash of their image URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(defaultOptions).diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(100 * 1024 * 1024).build();

        // ImageLoader is a singleton, and the library requires it to be initialized before any
        // image is displayed with it.
        ImageLoader.getInstance().init(config);
    }


    /**
     * Returns the package's versionName, or "0.0.1" when the package lookup throws
     * NameNotFoundException.
     */
    public static String getVersionName(Context _Context) {
        String tmp = "0.0.1";
        try {
            PackageInfo packageinfo = _Context.getPackageManager().getPackageInfo(_Context.getPackageName(), 0);
            tmp = packageinfo.versionName;		//앱버전명을 가져옴
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "" + e);
        }
        return tmp;
    }

    /**
     * Any exception from CryptoHelper.getDeviceId2 is logged, and "000000" is returned instead.
     */
    public static String getDeviceId(Context _Context) {
        String deviceId = "000000";
        try {
            deviceId = CryptoHelper.getDeviceId2(_Context);
        } catch (Exception e) {
            Log.d(TAG, "" + e);
        }
        return deviceId;
    }

}
