/*
 * Static helpers that coordinate spot ads: one static field holds the ad currently shown, cached
 * ads come from the properties store, and an ad's bitmap or extra data is filled from locally
 * stored assets. Show and click logs are sent through the requester. loadSpotAdFromServer stores
 * fetched ads in the database and then calls prepareNextSpotAd, which hands work to a background
 * thread. Both methods count an optTime value down by one as it is passed on. Exceptions from
 * logging, loading and scheduling are caught and only logged.
 */
package net.youmi.android.spotad;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 广告管理
 */
class SpotAdManager {

    /**
     * 当前广告
     */
    private static SpotAd currentAd;

    /**
     * 获得当前广告
     */
    static SpotAd getCurrentAd() {
        // Returns null until setCurrentAd has stored an ad.
        return currentAd;
    }

    /**
     * 获得缓存广告
     */
    static SpotAd getCachedSpotAd(Activity context) {
        return SpotAdPropertiesManager.getNextShowAd(context);
    }

    /**
     * 在后台线程中准备下一条广告
     */
    static void prepareNextSpotAd(Activity context, int optTime, String showType) {
        try {
            YoumiLog.debug("begin to preparedNextSpotAd,optTime is :" + optTime);
            // The task receives optTime minus one, so optTime 3 gives it 2; the thread is not
            // joined, so this method returns at once.
            PrepareNextTask prepareNextThread = new PrepareNextTask(context, showType, optTime - 1);
            new Thread(prepareNextThread).start();
        } catch (Exception e) {
            YoumiLog.debugThrowable("SpotAdManager.preparedNextSpotAd", e);
        }
    }


    /**
     * 发送广告展示日志
     */
    static void sendShowedLog(Activity context, SpotAd spotAd, long showStartTime) {
        // Any exception from sending is caught here, so callers never see a failed log request.
        try {
            SpotAdRequester.sendShowLog(context, spotAd, showStartTime);
        } catch (Exception e) {
            YoumiLog.debugThrowable("SpotAdManager.sendSpotAdShowedLog", e);
        }
    }


    /**
     * 设置当前广告
     */
    static void setCurrentAd(SpotAd spotAd) {
        SpotAdManager.currentAd = spotAd;
    }

    /**
     * 填充广告内容
     *
     * @param mode 形状
     * @return 是否填充成功
     */
    static boolean fillAdContent(Activity activity, SpotAd spotAd, int mode) {
        boolean ret = false;
        // Only types 5 and 6 are filled; any other type leaves the ad untouched and returns false.
        switch (spotAd.getAdType()) {
            case 5:
                Bitmap bitmap;
                // Mode 1 selects the B asset, and every other mode value falls back to A.
                if (mode == 1) {
                    bitmap = AdBitmapHelper.loadBitmapB(activity);
                } else {
                    bitmap = AdBitmapHelper.loadBitmapA(activity);
                }

                // A null bitmap leaves the ad unchanged, so the result stays false.
                if (bitmap != null) {
                    spotAd.setBitmap(bitmap);
                    ret = true;
                }
                break;

            case 6:
                SpotAdExtra adData;
                if (mode == 1) {
                    adData = AdBitmapHelper.loadAdDataB(activity);
                } else {
                    adData = AdBitmapHelper.loadAdDataA(activity);
                }

                // As with the bitmap, missing extra data keeps the result false and sets nothing.
                if (adData != null) {
                    spotAd.setExtra(adData);
                    ret = true;
                }
                break;
            default:
                break;
        }
        return ret;
    }


    /**
     * 发送广告点击日志
     */
    static void sendClickedLog(Activity context, SpotAd spotAd, long clickTime) {
        try {
            SpotAdRequester.sendClickLog(context, spotAd, clickTime);
        } catch (Exception e) {
            YoumiLog.debugThrowable("SpotAdManager.sendSpotAdClickedLog", e);
        }
    }

    /**
     * 请求广告，然后把广告放到数据库中
     */
    static void loadSpotAdFromServer(final Activity context, int optTime, String showType) {
        YoumiLog.debug("begin load spot ad from server,opttime is:" + optTime);
        int nextOptTime = optTime - 1;
        try {
            // Each returned ad is inserted on its own, so one failed insert is only logged and the
            // rest are still stored.
            ArrayList<SpotAd> adlist = SpotAdRequester.loadSpotAds(context);

            if (adlist != null) {
                YoumiLog.debug("SpotAdManager.loadSpotAdFromServer: adlist is not null_" + adlist.size());

                if (adlist.size() > 0) {
                    YoumiLog.debug("load spotAd list from server success ,begin to store spotads to database");
                    for (int i = 0; i < adlist.size(); i++) {
                        boolean ret = SpotAdDb.insertSpotAd(context, adlist.get(i));
                        if (ret) {
                            YoumiLog.debug("store one spotad to database success");
                        } else {
                            YoumiLog.debug("store one spotad to database failed");
                        }
                    }
                    //如果请求广告成功则重新调度广告，展示下一条
                    if (nextOptTime > 0) {
                        prepareNextSpotAd(context, nextOptTime, showType);
                    }
                } else {
                    // An empty list, like a null one, ends the load without storing anything or
                    // scheduling another ad.
                    YoumiLog.debugError("SpotAdManager.loadSpotAdFromServer: adlist'size is 0,load spotad failed");
                }
            } else {
                YoumiLog.debugError("SpotAdManager.loadSpotAdFromServer: adlist is null,load spotad failed");
            }
        } catch (Exception e) {
            YoumiLog.debugThrowable("SpotAdManager.loadSpotAdFromServer", e);
        }

        // Reached after success, failure or any exception, since the catch above only logs.
        YoumiLog.debug("load spot ad from server : end");
    }
}
