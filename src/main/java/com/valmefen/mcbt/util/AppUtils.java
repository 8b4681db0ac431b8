/*
 * Gathers static Android helpers: manifest meta-data and SharedPreferences access, price and
 * discount formatting, image loading through Universal Image Loader and Glide, launcher badge
 * updates, a User-Agent string, encrypted device info, and small parsing and conversion routines.
 * Most methods stand alone. updateBadgeCount stores its count through putPreference before
 * broadcasting, and getEncodedDeviceInfo combines CryptoHelper's device id with its AES
 * encryption. The only field that changes at run time is userAgent, built on first use and then
 * reused.
 */
package com.valmefen.mcbt.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.valmefen.mcbt.McbtApp;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

public final class AppUtils {
    /**
     * Preferences file that updateBadgeCount writes the badge count into.
     */
    private static String prefsName = "mcbt";
    private static String badgeCountKey = "badgeCount";
    /**
     * Filled lazily by getUserAgent and kept for the life of the process.
     */
    private static String userAgent = null;

    public static String defaultString = "";

    /**
     * Returns null for a null context, a package that can't be found, no meta-data bundle, or a
     * missing or non-String value under the key.
     */
    public static String getMetaData(Context context, String key) {
        String ret = null;
        if (context != null) {
            try {
                ApplicationInfo appInfo =
                        context
                                .getPackageManager()
                                .getApplicationInfo(
                                        context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle aBundle = (appInfo != null) ? appInfo.metaData : null;
                ret = (aBundle != null) ? aBundle.getString(key) : null;
            } catch (PackageManager.NameNotFoundException e) {
                // if we can't find it in the manifest, just return null
            }
        }
        return ret;
    }

    public static String getPreference(Context context, String key, String preferenceKey) {
        SharedPreferences settings =
                context.getSharedPreferences(preferenceKey, Context.MODE_PRIVATE);
        // Returns null when the key has never been stored.
        return settings.getString(key, null);
    }

    public static void putPreference(
            Context context, String key, String value, String preferenceKey) {
        SharedPreferences settings =
                context.getSharedPreferences(preferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is on disk when this returns.
        editor.commit();
    }

    public static void removePreference(Context context, String key, String preferenceKey) {
        SharedPreferences settings =
                context.getSharedPreferences(preferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Null or empty divide counts as 1 and null or empty price as 0; text that isn't numeric
     * throws NumberFormatException.
     */
    public static String formatDecimal(String price, String divide) {
        String val = "";

        if (divide == null || "".equals(divide)) divide = "1";
        if (price == null || "".equals(price)) price = "0";

        Double priceWon = Double.parseDouble(price) / Double.parseDouble(divide);
        // Rounds to two places before formatting: price "12345" with divide "100" gives 123.45,
        // shown as "123.45".
        priceWon = Math.round(priceWon * 100) / 100.0;

        DecimalFormat mFormat = new DecimalFormat("#0.00");
        val = mFormat.format(priceWon);

        return val;
    }

    public static String getCurrencySymbol(String flag) {
        // Both "cny" and "jpy" map to the same full-width yen sign; any other flag, including
        // null, gets "$".
        if ("cny".equalsIgnoreCase(flag)) return "￥";
        else if ("jpy".equalsIgnoreCase(flag)) return "￥";
        else return "$";
    }

    /**
     * Returns the share of the regular price that is paid, in tenths: regPrice 10000 and saleprice
     * 7000 give round(30) = 30, then 70 and 7.0, returned as "7"; saleprice 6500 gives 6.5,
     * returned as "6.5".
     */
    public static String calcDiscountRate(String regPrice, String saleprice) {
        Double intt =
                100.0
                        - (Math.round(
                        (Double.parseDouble(regPrice) - Double.parseDouble(saleprice))
                                * 100.0
                                / Double.parseDouble(regPrice)));
        intt = intt / 10.0;
        Double fint = intt - intt.intValue();
        String ret = "";
        // A whole value drops its ".0" by being printed as an int.
        if (fint == 0) ret = Integer.toString(intt.intValue());
        else ret = Double.toString(intt);

        return ret;
    }

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader imageloader = ImageLoader.getInstance();
        // The same placeholder appears for an empty URI, while loading and on failure, and results
        // are cached in memory and on disk.
        DisplayImageOptions options =
                new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.empty_list)
                        .showImageOnLoading(R.drawable.empty_list)
                        .showImageOnFail(R.drawable.empty_list)
                        .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300)).cacheOnDisk(true).cacheInMemory(true)
                        .build();
        imageloader.displayImage(url, imageView, options);
    }

    public static void displayImageWithBackground(String url, final ImageView imageView) {
        ImageLoader imageloader = ImageLoader.getInstance();
        DisplayImageOptions options =
                new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.empty_list)
                        .showImageOnLoading(R.drawable.empty_list)
                        .showImageOnFail(R.drawable.empty_list)
                        .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300)).cacheOnDisk(true).cacheInMemory(true)
                        .build();
        imageloader.displayImage(url, imageView, options);

        // A second load delivers the bitmap again, so the image also becomes the view's background
        // once it arrives.
        imageloader.loadImage(
                url,
                new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						BitmapDrawable backgroundDrawable = new BitmapDrawable(loadedImage);
						imageView.setBackgroundDrawable(backgroundDrawable);
						super.onLoadingComplete(imageUri, view, loadedImage);
					}
                });
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    /**
     * A null context does nothing, and any exception from starting the Glide request is swallowed.
     */
    public static void loadImageAsBackground(Context context, String url, final ImageView imageView) {
        if (context != null) {
            try {
                Glide.with(context).load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new ViewTarget<ImageView, GlideDrawable>(imageView) {
                            @Override
                            public final void onResourceReady(GlideDrawable drawable,
                                    GlideAnimation<? super GlideDrawable> glideAnimation) {
                                ImageView imageView2 = this.view;
                                // setBackground exists only from API 16, so older devices use
                                // setBackgroundDrawable.
                                if (Build.VERSION.SDK_INT >= 16)
                                    imageView2.setBackground(drawable);
                                else
                                    imageView2.setBackgroundDrawable(drawable);
                            }
                        });
            } catch (Exception e) {
            }
        }
    }

    public static void openMarket(Context context, String pkgName) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=" + pkgName));

        // Throws ActivityNotFoundException when no installed app handles market: links.
        context.startActivity(i);
    }

    /**
     * Checks for a launch intent, so an installed package that has no launcher activity reports
     * false.
     */
    public static boolean isAppInstalled(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        Intent sIntent = pm.getLaunchIntentForPackage(pkgName);
        if (sIntent == null) return false;
        return true;
    }

    public static void updateBadgeCount(Context context, int count) {
        String launcherClassName = null;

        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Finds the first launcher activity that belongs to this package; the broadcast needs its
        // class name.
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo info : activities) {
            if (info.activityInfo.applicationInfo.packageName.equalsIgnoreCase(
                    context.getPackageName())) {
                launcherClassName = info.activityInfo.name;
                break;
            }
        }

        // Without a launcher activity, nothing is stored and no broadcast is sent.
        if (launcherClassName != null) {
            putPreference(context, badgeCountKey, Integer.toString(count), prefsName);

            intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");

            intent.putExtra("badge_count", count);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", launcherClassName);
            context.sendBroadcast(intent);
        }
    }

    public static void closeMenuIfOpen(SlidingMenu menu) {
        if (menu.isMenuShowing() || menu.isSecondaryMenuShowing()) {
            menu.showContent();
        }
    }

    /**
     * Double-checked lazy initialisation that locks on Object.class. The result has the form
     * "g_shop_cn (versionName;S1;Android release;model)".
     */
    public static String getUserAgent(Context context) {
        if (userAgent == null) {
            synchronized (Object.class) {
                if (userAgent == null) {
                    try {
                        StringBuffer sb = new StringBuffer("g_shop_cn");
                        sb.append(" ");
                        sb.append("(");
                        sb.append(McbtApp.getVersionName(context));
                        sb.append(";");
                        sb.append("S1");
                        sb.append(";");
                        sb.append("Android");
                        sb.append(" ");
                        sb.append(Build.VERSION.RELEASE);
                        sb.append(";");
                        sb.append(Build.MODEL);
                        sb.append(")");
                        userAgent = sb.toString();

                    } catch (Exception e) {
                        // This fallback isn't cached, so the next call tries to build the full
                        // string again.
                        return Build.VERSION.SDK_INT + "/" + Build.VERSION.RELEASE;
                    }
                }
            }
        }
        return userAgent;
    }

    // 단말 id 정보
    public static String getEncodedDeviceInfo(Context context) {
        // The device id is the plaintext's dev_id and also the key passed to encryptAes.
        String deviceId = CryptoHelper.getDeviceId2(context);

        CryptoHelper.md5Hex(deviceId);

        // The first 10 digits of the millisecond clock give whole seconds while that value has 13
        // digits.
        String encreptStr =
                "{\"dev_id\":\""
                        + deviceId
                        + "\",\"created\":"
                        + Long.toString(System.currentTimeMillis()).substring(0, 10)
                        + "}";
        String ret = CryptoHelper.encryptAes(deviceId, encreptStr);

        // The Base64 output can contain '+', '/', '=' and line breaks, which URL encoding escapes
        // for use in a query.
        return URLEncoder.encode(ret);
    }

    /**
     * Ignores a null dialog and swallows any exception thrown by dismiss.
     */
    public static void dismissSafely(Dialog dlg) {
        if (dlg != null) {
            try {
                dlg.dismiss();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Accepts anything Double.parseDouble takes, such as " 1e3 " or "NaN"; null throws inside the
     * try and yields false.
     */
    public static boolean isNumeric(String str) {
        try {
            double d = Double.parseDouble(str);
        } catch (Exception nfe) {
            return false;
        }
        return true;
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Truncates rather than rounds: 1.5 dp at density 1.5 gives 2.25, returned as 2.
        return (int) (dp * scale);
    }

    /**
     * Reads fixed positions (year 0-3, month 5-6, day 8-9, hour 11-12, minute 14-15, second 17-18)
     * and ignores the separator characters; input shorter than 19 characters throws
     * StringIndexOutOfBoundsException.
     */
    public static Calendar parseDateTime(String dateTimeString) {
        Calendar myCalendar = Calendar.getInstance();
        String yearString = dateTimeString.substring(0, 4);
        String monthString = dateTimeString.substring(5, 7);
        String dayOfMonthString = dateTimeString.substring(8, 10);
        String hourString = dateTimeString.substring(11, 13);
        String minuteString = dateTimeString.substring(14, 16);
        String secondString = dateTimeString.substring(17, 19);
        // Calendar months are zero-based, hence the minus one; milliseconds stay as they were in
        // the current time.
        myCalendar.set(
                Integer.parseInt(yearString),
                Integer.parseInt(monthString) - 1,
                Integer.parseInt(dayOfMonthString),
                Integer.parseInt(hourString),
                Integer.parseInt(minuteString),
                Integer.parseInt(secondString));
        return myCalendar;
    }

    public static Typeface getBoldTypeface(Context context) {
		// Loads the font asset again on every call; nothing is cached.
		return Typeface.createFromAsset(context.getAssets(), "Montserrat-Bold.otf");
    }

    public static Typeface getSemiBoldTypeface(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "Montserrat-SemiBold.otf");
    }
}
