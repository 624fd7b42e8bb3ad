/*
 * Talks to the spot-ad server through four kinds of call: a start-up stat ping, an ad list
 * request, a show report and a click report. Each URL is an endpoint plus a "?s=" query: protocol
 * version, encoded app id, then either a fresh token or the ad's rsd and csd. An encrypted binary
 * payload follows, keyed from AdKeys, the session id and that token or csd. Replies are JSON with
 * an integer status "c". loadSpotAds turns status 0 into SpotAd objects. The show and click
 * reports update or delete the stored ad in SpotAdDb and ask SpotAdManager to prepare the next
 * one. Failures are logged and swallowed, giving null, an empty string or no effect.
 */
package net.youmi.android.spotad;

import android.app.Activity;
import android.location.Location;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class SpotAdRequester {
    /**
     * Sends the stat request; the reply's status is only logged and changes no state.
     */
    static void sendStartUpLog(Activity activity, ByteRange range) {
        try {
            String url = buildStatUrl(activity, range);
            YoumiLog.debug(url);
            JSONObject jsonObject = ServerConnector.requestJson(activity, url);
            if (jsonObject != null) {
                // -999 marks a reply with no "c" field, so it can never equal a success code of 0.
                int c = JsonUtil.getInt(jsonObject, "c", -999);
                // Builds the info log line: the status, random digits, the marker "1" for this
                // call, device status and the current time. loadSpotAds, sendShowLog and
                // sendClickLog use "2", "3" and "4". It has its own try so a failure here does not
                // skip the rest.
                try {
                    String sc = new StringBuilder().append(c).append(
                            RandomUtil.nextRandom(9)).append("1").append(
                            RandomUtil.nextRandom(9))
                            .append(DeviceInfo.getStatusInfo(activity)).append(
                                    RandomUtil.nextRandom(9)).append(
                                    System.currentTimeMillis()).toString();
                    YoumiLog.info(sc);
                } catch (Exception e) {
                }
                YoumiLog.debug("start up app:" + c);
            }
        } catch (Exception e) {
            YoumiLog
                    .debugThrowable("YoumiAdService.sendSpotAdStartUpLogToServer",
                            e);
        }
    }

    /**
     * Returns a list only when the reply has status 0, a non-null "rsd", an array "d", and at
     * least one entry that passes every check. In every other case it returns null, never an empty
     * list.
     */
    static ArrayList<SpotAd> loadSpotAds(Activity activity) {
        try {
            String url = buildRequestUrl(activity);
            YoumiLog.debug(url);
            JSONObject jsonObject = ServerConnector.requestJson(activity, url);
            if (jsonObject != null) {
                int c = JsonUtil.getInt(jsonObject, "c", -999);
                try {
                    String sc = new StringBuilder().append(c).append(
                            RandomUtil.nextRandom(9)).append("2").append(
                            RandomUtil.nextRandom(9))
                            .append(DeviceInfo.getStatusInfo(activity)).append(
                                    RandomUtil.nextRandom(9)).append(
                                    System.currentTimeMillis()).toString();
                    YoumiLog.info(sc);
                } catch (Exception e) {
                }
                if (c == 0) {
                    String rsd = JsonUtil.getString(jsonObject, "rsd",
                            null);
                    if (rsd == null) {
                        YoumiLog.debugError("loadSpotAdsFromServer:rsd is null!");
                        return null;
                    }
                    // "t" is the ads' lifetime in seconds. A missing, zero or negative value falls
                    // back to 432000000 ms, which is five days. For example, t = 3600 gives
                    // 3600000 ms.
                    long expiredSecond = JsonUtil.getLong(jsonObject, "t", 0l);
                    long expiredTime = 0l;
                    if (expiredSecond <= 0) {
                        expiredTime = 432000000L;
                    } else {
                        expiredTime = expiredSecond * 1000;
                    }
                    // One timestamp is taken for the whole batch, so every ad in this reply shares
                    // the same load time.
                    long lastRequestTime = System.currentTimeMillis();
                    JSONArray jsonArray = JsonUtil.getJsonArray(jsonObject, "d",
                            null);
                    if (jsonArray == null) {
                        YoumiLog.debugError("loadSpotAdsFromServer:jsonArray of d is null");
                        return null;

                    }
                    if (jsonArray.length() > 0) {
                        ArrayList<SpotAd> adlist = new ArrayList<SpotAd>(jsonArray.length());
                        // Each entry is checked in order: id, csd, e, then type. The first setter
                        // or type check that fails drops the entry and moves to the next; null
                        // array slots are skipped too.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject sObject = JsonUtil.getJsonObjectAt(
                                    jsonArray, i, null);
                            if (sObject != null) {
                                SpotAd ad = new SpotAd();
                                ad.setKeepTime(expiredTime);
                                ad.setLoadTime(lastRequestTime);
                                ad.setRsd(rsd);
                                String id = JsonUtil.getString(sObject, "id",
                                        null);
                                if (!ad.setAdId(id)) {
                                    //invalid ad id
                                    continue;
                                }
                                String csd = JsonUtil.getString(sObject, "csd",
                                        null);
                                if (!ad.setCsd(csd)) {
                                    //invalid csd
                                    continue;
                                }
                                String e = JsonUtil.getString(sObject, "e",
                                        null);

                                if (!ad.setEncodeStr(e)) {
                                    //invalid ad e
                                    continue;
                                }
                                int type = JsonUtil.getInt(sObject, "t", -1);
                                if (!SpotAdTypes.isValidAdType(type)) {
                                    //invalid ad types
                                    continue;
                                }
                                ad.setAdType(type);
                                JSONObject urlObject = JsonUtil.getJsonObject(
                                        sObject, "u", null);
                                // A missing "dt" defaults to display format 3, which needs both
                                // URLs.
                                int displayType = JsonUtil.getInt(sObject, "dt",
                                        3);
                                ad.setDisplayFormat(displayType);
                                // An entry without a "u" object is dropped, because it never
                                // reaches adlist.add.
                                if (urlObject != null) {
                                    String landingUrl = JsonUtil.getString(
                                            urlObject, "l", null);
                                    String pageUrl = JsonUtil.getString(
                                            urlObject, "p", null);
                                    boolean url_result = false;
                                    // Switches on the format as SpotAd reports it after
                                    // setDisplayFormat. Format 1 needs the landing URL "l", format
                                    // 2 the page URL "p", and format 3 both. Any other format, or
                                    // a missing required URL, leaves url_result false and drops
                                    // the ad.
                                    switch (ad.getDisplayFormat()) {
                                        case 1:
                                            if (landingUrl != null) {
                                                ad.setLandingUrl(landingUrl);
                                                url_result = true;
                                            }
                                            break;
                                        case 2:
                                            if (pageUrl != null) {
                                                ad.setPageUrl(pageUrl);
                                                url_result = true;
                                            }
                                            break;
                                        case 3:
                                            if (landingUrl != null
                                                    && pageUrl != null) {
                                                ad.setLandingUrl(landingUrl);
                                                ad.setPageUrl(pageUrl);
                                                url_result = true;
                                            }
                                            break;
                                    }
                                    // The optional fields tu, v, p and d are read only for ads
                                    // that passed the URL check; play seconds default to 8.
                                    if (url_result) {
                                        String trackUrl = JsonUtil.getString(
                                                sObject, "tu", null);
                                        ad.setTrackUrl(trackUrl);
                                        String version = JsonUtil.getString(sObject,
                                                "v", null);
                                        ad.setVersion(version);
                                        int playSeconds = JsonUtil.getInt(sObject, "p",
                                                8);
                                        ad.setPlaySeconds(playSeconds);
                                        String data = JsonUtil.getString(sObject,
                                                "d", null);
                                        ad.setDataString(data);
                                        adlist.add(ad);
                                    }

                                }
                            }
                        }
                        // Shares the null return used for the empty-array case, so callers get the
                        // same result whether the server sent nothing or every entry was rejected.
                        if (adlist.size() > 0) {
                            return adlist;
                        }
                        YoumiLog.debugError("loadSpotAdsFromServer:ArrayList<SpotAd> adlist size is 0 ");
                        return null;
                    }
                    YoumiLog.debugError("loadSpotAdsFromServer: jsonArray of d ,length is 0");
                    return null;

                } else {
                    YoumiLog.debugError("code:" + c);
                }
            } else {
                YoumiLog
                        .debugError("failed to loadSpotAdsFromServer, jsonObject is null");
            }
        } catch (Exception e) {
            YoumiLog.debugThrowable("loadSpotAdsFromServer", e);
        }
        return null;
    }

    /**
     * Reports a finished display of ad, where startTime is when playback began, in epoch
     * milliseconds. A successful reply can replace the ad's e and csd and keep it for another
     * showing, or delete it and prepare another.
     */
    static void sendShowLog(Activity activity, SpotAd ad, long startTime) {
        try {
            // Pushes the next allowed request time 30 s ahead before the network call, so the
            // delay holds even if the request fails. A success reply may override it with the
            // server's interval.
            DeviceInfo.setNextRequestTime(System.currentTimeMillis() + 30 * 1000);
            String showUrl = buildShowUrl(activity, ad.getRsd(), ad.getCsd(), ad.getEncodeStr(),
                    startTime, ad.getPlaySeconds());
            YoumiLog.debug(showUrl);
            JSONObject jsonObject = ServerConnector.requestJson(activity, showUrl);
            if (jsonObject != null) {
                int c = JsonUtil.getInt(jsonObject, "c", -999);
                try {
                    String sc = new StringBuilder().append(c).append(
                            RandomUtil.nextRandom(9)).append("3").append(
                            RandomUtil.nextRandom(9))
                            .append(DeviceInfo.getStatusInfo(activity))
                            .append(RandomUtil.nextRandom(9)).append(
                            System.currentTimeMillis()).toString();
                    YoumiLog.info(sc);
                } catch (Exception e) {
                }
                // With status 0 and a "d" object, "r" sets the reload delay in seconds (default
                // 30). An "n" of 0 deletes the ad and prepares another. A non-zero "n" tries to
                // reuse the ad with new e and csd. With status 0 but no "d", nothing changes. Any
                // other status deletes the ad, passing 8, and prepares a replacement.
                if (c == 0) {
                    JSONObject dObject = JsonUtil.getJsonObject(jsonObject, "d",
                            null);
                    if (dObject != null) {
                        // Example: r = 45 makes the next request allowed 45000 ms from now,
                        // replacing the 30 s set earlier.
                        int reloadInterval = JsonUtil.getInt(dObject, "r", 30);
                        DeviceInfo.setNextRequestTime(System.currentTimeMillis() + reloadInterval * 1000);
                        int needReload = JsonUtil.getInt(dObject, "n", 0);
                        if (needReload == 0) {
                            SpotAdDb.deleteSpotAd(activity, ad.getAdId(), 7);
                            SpotAdManager.prepareNextSpotAd(activity, 3, null);
                        } else {
                            //next ad info
                            String id = JsonUtil.getString(dObject, "id",
                                    null);
                            if (id != null) {
                                id = id.trim();
                            }
                            String e = JsonUtil.getString(dObject, "e", null);
                            // setEncodeStr changes ad in place before the csd is checked. If the
                            // csd then fails, the object carries the new e while its record is
                            // deleted.
                            if (ad.setEncodeStr(e)) {
                                String csd = JsonUtil.getString(dObject, "csd",
                                        null);
                                // Both new values are valid, so the stored record is updated and
                                // the ad is saved as the next one to show. prepareNextSpotAd is
                                // called with its id only when a connection exists; offline it
                                // waits in the saved properties.
                                if (ad.setCsd(csd)) {
                                    SpotAdDb.updateSpotAd(activity, ad);
                                    if (ServerConnector.isConnected(activity)) {
                                        //online
                                        SpotAdPropertiesManager.saveNextShowAd(activity, ad);
                                        SpotAdManager.prepareNextSpotAd(activity, 3, ad.getAdId());
                                    } else {
                                        SpotAdPropertiesManager.saveNextShowAd(activity, ad);
                                    }
                                } else {
                                    //csd invalid
                                    SpotAdDb.deleteSpotAd(activity, ad.getAdId(), 2);
                                    SpotAdManager.prepareNextSpotAd(activity, 3, null);
                                }

                            } else {
                                //next ad e error
                                SpotAdDb.deleteSpotAd(activity, ad.getAdId(), 5);
                                SpotAdManager.prepareNextSpotAd(activity, 3, null);
                            }


                        }


                    }
                } else {
                    //errors
                    SpotAdDb.deleteSpotAd(activity, ad.getAdId(), 8);
                    SpotAdManager.prepareNextSpotAd(activity, 3, null);
                }
            } else {
                YoumiLog
                        .debugError("sendSpotAdShowLogToServer:get from server=> null !");

            }
        } catch (Exception e) {
            YoumiLog.debugThrowable("SpotAdRequester.sendSpotAdShowLogToServer",
                    e);
        }
    }


    /**
     * Same flow as sendShowLog, including the 30 s throttle, the r and n handling and the delete
     * codes. It differs in using the click endpoint and log marker "4".
     */
    static void sendClickLog(Activity activity, SpotAd ad, long startTime) {
        try {
            DeviceInfo.setNextRequestTime(System.currentTimeMillis() + 30 * 1000);
            String clickUrl = buildClickUrl(activity, ad.getRsd(), ad.getCsd(), ad.getEncodeStr(),
                    startTime, ad.getPlaySeconds());
            YoumiLog.debug(clickUrl);
            JSONObject jsonObject = ServerConnector.requestJson(activity, clickUrl);
            if (jsonObject != null) {
                int c = JsonUtil.getInt(jsonObject, "c", -999);
                try {
                    String sc = new StringBuilder().append(c).append(
                            RandomUtil.nextRandom(9)).append("4").append(
                            RandomUtil.nextRandom(9))
                            .append(DeviceInfo.getStatusInfo(activity))
                            .append(RandomUtil.nextRandom(9)).append(
                            System.currentTimeMillis()).toString();
                    YoumiLog.info(sc);
                } catch (Exception e) {
                }
                if (c == 0) {
                    JSONObject dObject = JsonUtil.getJsonObject(jsonObject, "d",
                            null);
                    if (dObject != null) {
                        int reloadInterval = JsonUtil.getInt(dObject, "r", 30);
                        DeviceInfo.setNextRequestTime(System.currentTimeMillis() + reloadInterval * 1000);
                        int needReload = JsonUtil.getInt(dObject, "n", 0);
                        if (needReload == 0) {
                            SpotAdDb.deleteSpotAd(activity, ad.getAdId(), 7);
                            SpotAdManager.prepareNextSpotAd(activity, 3, null);
                        } else {
                            //next ad info
                            String id = JsonUtil.getString(dObject, "id",
                                    null);
                            if (id != null) {
                                id = id.trim();
                            }
                            String e = JsonUtil.getString(dObject, "e", null);
                            if (ad.setEncodeStr(e)) {
                                String csd = JsonUtil.getString(dObject, "csd",
                                        null);
                                if (ad.setCsd(csd)) {
                                    SpotAdDb.updateSpotAd(activity, ad);
                                    if (ServerConnector.isConnected(activity)) {
                                        //online
                                        SpotAdPropertiesManager.saveNextShowAd(activity, ad);
                                        SpotAdManager.prepareNextSpotAd(activity, 3, ad.getAdId());
                                    } else {
                                        SpotAdPropertiesManager.saveNextShowAd(activity, ad);
                                    }
                                } else {
                                    //csd invalid
                                    SpotAdDb.deleteSpotAd(activity, ad.getAdId(), 2);
                                    SpotAdManager.prepareNextSpotAd(activity, 3, null);
                                }

                            } else {
                                //next ad e error
                                SpotAdDb.deleteSpotAd(activity, ad.getAdId(), 5);
                                SpotAdManager.prepareNextSpotAd(activity, 3, null);
                            }


                        }


                    }
                } else {
                    //errors
                    SpotAdDb.deleteSpotAd(activity, ad.getAdId(), 8);
                    SpotAdManager.prepareNextSpotAd(activity, 3, null);
                }
            } else {
                YoumiLog
                        .debugError("sendSpotAdShowLogToServer:get from server=> null !");

            }
        } catch (Exception e) {
            YoumiLog.debugThrowable("SpotAdRequester.sendSpotAdShowLogToServer",
                    e);
        }
    }

    /**
     * buildRequestParams returns an empty string on failure, so the result is then the bare
     * endpoint with no query.
     */
    static String buildRequestUrl(Activity activity) {
        StringBuilder url = new StringBuilder();
        url.append("http://spot.gw.ads.example/req");
        url.append(buildRequestParams(activity));
        return url.toString();
    }

    /**
     * Every call creates a fresh token. The same token goes into the query and into the key, so
     * each request is encrypted differently. Binary fields come first in a fixed order that
     * includes the screen width and height. Then come strings separated by '&', where a doubled
     * '&' leaves an empty field.
     */
    static String buildRequestParams(Activity activity) {
        try {
            StringBuilder url = new StringBuilder();
            String token = CryptoUtil.makeToken(4);
            String device_identifier = DeviceInfo.getDeviceIdentifier(activity);
            String simid = DeviceInfo.getSimId(activity);
            String androidid = DeviceInfo.getAndroidId();
            DisplayInfo di = DisplayAdmin.getDisplayInfo(activity);
            url.append("?s=");
            url.append(ProtocolHeader.getProtocolVersion());
            url.append(AdConfig.getEncodedAppId());
            url.append(token);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            AdConfig.writePercent(outputStream);
            AdConfig.writeMode(outputStream);
            AdConfig.writeFormat(outputStream);
            ProtocolHeader.writeMessageType(outputStream);
            AdConfig.writeMaxLength(outputStream);
            AdConfig.writeMinLength(outputStream);
            ProtocolHeader.writeKey(outputStream);
            DeviceInfo.writeBaseInfo(outputStream);
            UrlParams.writeWidth(di.getWidth(), outputStream);
            ProtocolHeader.writeCode(outputStream);
            UrlParams.writeHeight(di.getHeight(), outputStream);
            DeviceInfo.writeActivityInfo(activity, outputStream);
            ProtocolHeader.writeFlag(outputStream);
            StreamWriter.writeString(DeviceInfo.getStaticInfo(), outputStream);
            outputStream.write('&');
            outputStream.write('&');
            // The combined ids and the separate device identifier and SIM id are all written, so
            // each value is sent both inside the combined field and on its own.
            StreamWriter.writeString(DeviceInfo.combineIds(activity, device_identifier, simid, androidid), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(DeviceInfo.getAppInfo(activity), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(UrlParams.getLeadingParam(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(UrlParams.getMiddleParam(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(device_identifier, outputStream);
            outputStream.write('&');
            StreamWriter.writeString(UrlParams.getTrailingParam(), outputStream);
            outputStream.write('&');
            outputStream.write('&');
            StreamWriter.writeString(simid, outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getFirstExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getSecondExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getThirdExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getFourthExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getFifthExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getSixthExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getSeventhExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(AdConfig.getEmptyValue(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(AdConfig.getPlaceholder(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(AdConfig.getFiller(), outputStream);
            // payload key is derived from the app key, the session id and the token
            String inputStr = new StringBuilder().append(AdKeys.getKey())
                    .append(AdConfig.getSessionId()).append(token).toString();
            String key = CryptoUtil.deriveKey(inputStr);
            // If encryption fails, the error is logged and the query is returned without a
            // payload, rather than an empty string.
            try {
                byte[] output8 = outputStream.toByteArray();
                String outputString = CryptoUtil.encrypt(output8, key);
                url.append(outputString);
            } catch (Exception e1) {
                YoumiLog.debugThrowable("", e1);
            }
            return url.toString();
        } catch (Exception ex) {
            YoumiLog.debugThrowable("", ex);

        }
        return "";
    }

    static String buildShowUrl(Activity activity, String rsd, String csd,
                               String e, long startingTime, int playSeconds) {
        StringBuilder url = new StringBuilder();
        url.append("http://spot.gw.ads.example/shw");
        url.append(buildShowParams(activity, rsd, csd, e, startingTime, playSeconds));
        return url.toString();
    }

    /**
     * Unlike the request and stat queries, the show query has no token. It carries the ad's rsd
     * and csd in clear, and the payload holds play timing, not device capability fields.
     */
    static String buildShowParams(Activity activity, String rsd, String csd,
                                  String e, long startingTime, int playSeconds) {
        try {
            StringBuilder url = new StringBuilder();
            url.append("?s=");
            url.append(ProtocolHeader.getProtocolVersion());
            url.append(AdConfig.getEncodedAppId());
            url.append(rsd);
            url.append(csd);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            long now = System.currentTimeMillis();
            // Elapsed play time in whole seconds, truncated: a start 10500 ms ago gives 10. The
            // configured play seconds are written next so both can be compared.
            int timeSpan = (int) ((now - startingTime) / 1000);
            YoumiLog.debug("Actual play time(秒数) :" + timeSpan);
            DeviceInfo.writePlayTime(outputStream, timeSpan);
            DeviceInfo.writePlaySeconds(outputStream, playSeconds);
            ProtocolHeader.writeKey(outputStream);
            DeviceInfo.writeTime(outputStream, now);
            ProtocolHeader.writeFlag(outputStream);
            StreamWriter.writeString(DeviceInfo.getStaticInfo(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(DeviceInfo.getAppInfo(activity), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getFirstExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getSecondExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getThirdExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getFourthExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getFifthExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getSixthExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getSeventhExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(AdConfig.getEmptyValue(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(AdConfig.getPlaceholder(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(AdConfig.getFiller(), outputStream);
            // The key uses the ad's csd in place of a token, so a show report for the same ad and
            // session always uses the same key.
            String inputStr = new StringBuilder().append(AdKeys.getKey())
                    .append(AdConfig.getSessionId()).append(csd).toString();
            String key = CryptoUtil.deriveKey(inputStr);
            try {
                byte[] output8 = outputStream.toByteArray();
                String outputString = CryptoUtil.encrypt(output8, key);
                url.append(outputString);
            } catch (Exception e1) {
                YoumiLog.debugThrowable("", e1);
            }
            // The ad's e is appended in clear after a comma, outside the encrypted part; a null e
            // appends the text "null".
            url.append(',');
            url.append(e);
            return url.toString();
        } catch (Exception ex) {
            YoumiLog.debugThrowable("", ex);

        }
        return "";
    }

    static String buildStatUrl(Activity activity, ByteRange range) {
        StringBuilder url = new StringBuilder();
        url.append("http://spot.gw.ads.example/stat");
        url.append(buildStatParams(activity, range));
        return url.toString();
    }

    /**
     * Follows buildRequestParams except where noted. It writes no format, length or screen-size
     * fields. It writes range's start and length after the message type. Latitude and longitude go
     * between the device identifier and the trailing parameter.
     */
    static String buildStatParams(Activity activity, ByteRange range) {
        try {
            StringBuilder url = new StringBuilder();
            String token = CryptoUtil.makeToken(4);
            String device_identifier = DeviceInfo.getDeviceIdentifier(activity);
            String simid = DeviceInfo.getSimId(activity);
            String androidid = DeviceInfo.getAndroidId();

            // Empty strings keep the '&' field positions the same when LocationHelper returns no
            // location.
            String latitude = "";
            String longitude = "";
            Location local = LocationHelper.getLocation(activity);
            if (local != null) {
                // Latitude and longitude are written as their default decimal text, e.g. 31.2304
                // stays "31.2304".
                latitude = new StringBuilder().append(local.getLatitude())
                        .toString();
                longitude = new StringBuilder().append(local.getLongitude())
                        .toString();
            }
            url.append("?s=");
            url.append(ProtocolHeader.getProtocolVersion());
            url.append(AdConfig.getEncodedAppId());
            url.append(token);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            AdConfig.writePercent(outputStream);
            AdConfig.writeMode(outputStream);
            ProtocolHeader.writeMessageType(outputStream);
            range.writeStart(outputStream);
            range.writeLength(outputStream);
            ProtocolHeader.writeKey(outputStream);
            DeviceInfo.writeBaseInfo(outputStream);
            ProtocolHeader.writeCode(outputStream);
            DeviceInfo.writeActivityInfo(activity, outputStream);
            ProtocolHeader.writeFlag(outputStream);

            StreamWriter.writeString(DeviceInfo.getStaticInfo(), outputStream);
            outputStream.write('&');
            outputStream.write('&');
            StreamWriter.writeString(DeviceInfo.combineIds(activity, device_identifier, simid, androidid), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(DeviceInfo.getAppInfo(activity), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(UrlParams.getLeadingParam(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(UrlParams.getMiddleParam(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(device_identifier, outputStream);
            outputStream.write('&');
            StreamWriter.writeString(latitude, outputStream);
            outputStream.write('&');
            StreamWriter.writeString(longitude, outputStream);
            outputStream.write('&');
            StreamWriter.writeString(UrlParams.getTrailingParam(), outputStream);
            outputStream.write('&');
            outputStream.write('&');
            StreamWriter.writeString(simid, outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getFirstExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getSecondExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getThirdExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getFourthExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getFifthExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getSixthExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getSeventhExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(AdConfig.getEmptyValue(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(AdConfig.getPlaceholder(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(AdConfig.getFiller(), outputStream);
            String inputStr = new StringBuilder().append(AdKeys.getKey())
                    .append(AdConfig.getSessionId()).append(token).toString();
            String key = CryptoUtil.deriveKey(inputStr);
            try {
                byte[] output8 = outputStream.toByteArray();
                String outputString = CryptoUtil.encrypt(output8, key);
                url.append(outputString);
            } catch (Exception e1) {
                YoumiLog.debugThrowable("", e1);
            }
            return url.toString();
        } catch (Exception ex) {
            YoumiLog.debugThrowable("", ex);

        }
        return "";
    }

    static String buildClickUrl(Activity activity, String rsd, String csd,
                                String e, long startingTime, int playSeconds) {
        StringBuilder url = new StringBuilder();
        url.append("http://spot.gw.ads.example/clk");
        url.append(buildClickParams(activity, rsd, csd, e, startingTime, playSeconds));
        return url.toString();
    }

    /**
     * Builds exactly the same query and payload as buildShowParams. Only the endpoint in
     * buildClickUrl tells a click from a show.
     */
    static String buildClickParams(Activity activity, String rsd, String csd,
                                   String e, long startingTime, int playSeconds) {
        try {
            StringBuilder url = new StringBuilder();
            url.append("?s=");
            url.append(ProtocolHeader.getProtocolVersion());
            url.append(AdConfig.getEncodedAppId());
            url.append(rsd);
            url.append(csd);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            long now = System.currentTimeMillis();
            int timeSpan = (int) ((now - startingTime) / 1000);
            YoumiLog.debug("Actual play time(秒数) :" + timeSpan);
            DeviceInfo.writePlayTime(outputStream, timeSpan);
            DeviceInfo.writePlaySeconds(outputStream, playSeconds);
            ProtocolHeader.writeKey(outputStream);
            DeviceInfo.writeTime(outputStream, now);
            ProtocolHeader.writeFlag(outputStream);
            StreamWriter.writeString(DeviceInfo.getStaticInfo(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(DeviceInfo.getAppInfo(activity), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getFirstExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getSecondExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getThirdExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getFourthExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getFifthExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getSixthExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(ProtocolHeader.getSeventhExtra(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(AdConfig.getEmptyValue(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(AdConfig.getPlaceholder(), outputStream);
            outputStream.write('&');
            StreamWriter.writeString(AdConfig.getFiller(), outputStream);
            String inputStr = new StringBuilder().append(AdKeys.getKey())
                    .append(AdConfig.getSessionId()).append(csd).toString();
            String key = CryptoUtil.deriveKey(inputStr);
            try {
                byte[] output8 = outputStream.toByteArray();
                String outputString = CryptoUtil.encrypt(output8, key);
                url.append(outputString);
            } catch (Exception e1) {
                YoumiLog.debugThrowable("", e1);
            }
            url.append(',');
            url.append(e);
            return url.toString();
        } catch (Exception ex) {
            YoumiLog.debugThrowable("", ex);

        }
        return "";
    }
}
