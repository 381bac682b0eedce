/*
 * Keeps analytics records in a file-backed JSON array and posts them to a log server in batches.
 * init stores the activity and app key and sets up the shared static cache store, and initSession
 * records the launch start time. trackEvent and trackLaunch each build one record wrapped under an
 * "event" or "launch" key and append it through cacheEvent; trackLaunch then calls upload. upload
 * is throttled, signs and gzips the whole array and posts it, and the response comes back to
 * onResult, which on success makes clearCache drop the records that were sent. Records are only
 * cached after init has set the activity, and upload stops while the app key is empty.
 */
package com.drateno.analytics.cache;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.drateno.analytics.adapters.inhouse.util.DeviceUtils;
import com.drateno.analytics.adapters.inhouse.util.FileUtils;
import com.drateno.analytics.adapters.inhouse.util.NetworkUtils;
import com.drateno.analytics.adapters.inhouse.util.PermissionUtils;
import com.drateno.analytics.adapters.inhouse.util.TimeUtils;
import com.drateno.core.util.FileCache;
import com.drateno.core.util.Logger;
import com.drateno.base.util.MetaDataReader;
import com.drateno.common.util.PropertiesReader;
import com.drateno.base.util.SignUtil;
import com.drateno.base.util.VersionInfo;
import com.drateno.onlineconfig.OnlineConfigManager;
import com.drateno.http.HttpManager;
import com.drateno.http.ApiResponse;
import com.drateno.http.Callback;
import com.drateno.http.client.core.ResultListener;
import com.drateno.net.HttpClientProvider;
import com.drateno.net.HttpMethod;
import com.drateno.net.rest.HttpRequest;
import com.drateno.net.rest.HttpResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that buffers launch and event records as one JSON array in a FileCache under
 * cacheKey, then posts the array in a gzip body and drops what it sent once the server reports success.
 */
public class AnalyticsCache implements ResultListener {
    /**
     * Set by initSession and sent by trackLaunch as the launch timestamp; it stays 0 if
     * initSession was never called.
     */
    private static long startTime;
    /**
     * 上次数据上传（发往服务器）的时间，5分钟限制一次
     */
    private static long lastUploadTime;
    /**
     * Placeholder value; init replaces it with the version reported by VersionInfo.
     */
    private static String clientVersion = "8.1.0";
    /**
     * Placeholder value; init replaces it with the properties value, or "1.0.0" when that is
     * empty.
     */
    private static String sdkVersion = "1.1.1";

    private static AnalyticsCache instance = null;
    /**
     * Read only in the same step that first creates cacheStore, so it is filled by whichever of
     * init or initSession runs first.
     */
    private String deviceId = "";
    private static FileCache cacheStore;// 事件缓存数据
    private static String cacheKey = "Yodo1AnCache";
    /**
     * Must be non-null for cacheEvent to store anything, and it is also the source of the channel
     * metadata.
     */
    private Activity mainActivity;
    private String appKey = "";

    private AnalyticsCache() {
    }

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static AnalyticsCache getInstance() {
        if (instance == null) {
            instance = new AnalyticsCache();
        }

        return instance;
    }

    public void init(Activity activity, String appKey) {
        this.mainActivity = activity;
        this.appKey = appKey;
        // Because cacheStore is static, a later init reuses the existing store and leaves deviceId
        // unchanged.
        if (cacheStore == null) {
            cacheStore = FileCache.getDefault(activity);
            deviceId = DeviceUtils.getDeviceId(activity);
        }

        // The SDK version is read from the versionname key of version.properties on each init
        // call.
        sdkVersion = PropertiesReader.getInstance().getValue(activity,
                "version.properties", "versionname");

        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = "1.0.0";
        }

        Logger.info("Acme 当前SDK版本号为 ： " + sdkVersion);

        clientVersion = VersionInfo.getClientVersion(activity);

        // If the named cache directory is larger than 10 (in the units FileUtils.getFolderSize
        // returns), every entry in the store is cleared.
        File cacheFile = new File(activity.getCacheDir(), "Yodo1Cache");
        // 缓存目录大小超过10则删除所有数据
        if (FileUtils.getFolderSize(cacheFile) > 10 && cacheStore != null) {
            cacheStore.clear();
        }
    }

    /**
     * Can create the store without init, but it does not set mainActivity, so events are still
     * dropped until init runs.
     */
    public void initSession(Activity activity) {
        if (cacheStore == null) {
            cacheStore = FileCache.getDefault(activity);
            deviceId = DeviceUtils.getDeviceId(activity);
        }

        startTime = TimeUtils.getTimestamp();
    }

    /**
     * Uses the ChannelCode metadata of the activity and falls back to OnlineConfigManager's
     * default when that is missing or empty.
     */
    public void trackEvent(String eventId, HashMap<String, Object> eventData) {
        String channelCode = "";
        if (mainActivity != null) {
            channelCode = MetaDataReader.getMetaData(mainActivity, "ChannelCode");
        }

        if (TextUtils.isEmpty(channelCode)) {
            channelCode = OnlineConfigManager.defaultChannelCode;
        }

        JSONObject upJsonObject = new JSONObject();
        JSONObject eventObj = new JSONObject();
        JSONObject eventData1 = new JSONObject();

        try {
            for (Map.Entry<String, Object> entry : eventData.entrySet()) {

                // Entries with null values are skipped, so they are absent from event_data rather
                // than stored as JSON null.
                if (entry.getValue() != null) {
                    eventData1.put(entry.getKey(), entry.getValue());
                }
            }

            // The session id is taken from SessionManager here, while trackLaunch gets it from its
            // caller.
            eventObj.put("sessionid", SessionManager.sessionId);
            eventObj.put("timestamp", TimeUtils.getTimestamp());
            eventObj.put("device_id", deviceId);
            eventObj.put("eventid", eventId);
            eventObj.put("event_data", eventData1);
            eventObj.put("channel", channelCode);
            eventObj.put("client_version", clientVersion);


            upJsonObject.put("event", eventObj);

            // The event is only appended to the cache; it is sent with the next upload that gets
            // past the throttle.
            cacheEvent(upJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void trackLaunch(Context context, String sessionId, String terminalSessionId, String duration) {
        JSONObject upJsonObject = new JSONObject();
        String channelCode = "";

        if (mainActivity != null) {
            channelCode = MetaDataReader.getMetaData(mainActivity, "ChannelCode");
        }

        if (TextUtils.isEmpty(channelCode)) {
            channelCode = OnlineConfigManager.defaultChannelCode;
        }

        JSONObject launchObj = new JSONObject();
        try {
            launchObj.put("sessionid", sessionId);
            launchObj.put("timestamp", startTime);
            launchObj.put("os", "android");
            launchObj.put("device_id", deviceId);
            launchObj.put("channel", channelCode);
            launchObj.put("client_version", clientVersion);
            launchObj.put("network", NetworkUtils.getNetworkType(context));
            launchObj.put("os_version", DeviceUtils.getOsVersion());
            launchObj.put("phone_version", DeviceUtils.getPhoneVersion());
            launchObj.put("device_name", DeviceUtils.getDeviceName());
            launchObj.put("bundle_id", DeviceUtils.getBundleId(context));//包名
            // The SIM and device identifiers are added only when READ_PHONE_STATE is granted;
            // otherwise these four keys are missing from the record.
            if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                launchObj.put("mc", DeviceUtils.getMobileCountryCode(context));
                launchObj.put("imsi", NetworkUtils.getImsi(context));
                launchObj.put("imei", NetworkUtils.getImei(context));
                launchObj.put("tab", NetworkUtils.hasSim(context) ? "1" : "0");
            }

            JSONObject termObj = new JSONObject();
            termObj.put("sessionid", terminalSessionId);
            // An empty or null duration is sent as "0".
            termObj.put("duration", TextUtils.isEmpty(duration) ? "0" : duration);//时长
            launchObj.put("terminal", termObj);

            upJsonObject.put("launch", launchObj);

            cacheEvent(upJsonObject);
            /**
             * 调用上传接口进行上报
             */
            upload(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts calls to upload; it is used only in the debug log.
     */
    int updateCount = 0;
    /** How many cached records the last upload sent; a success removes only these. */
    private int uploadedCount = 0;

    /**
     * Sends the whole cached array in one request, and the listener decides what to do with the
     * parsed response.
     */
    public void upload(ResultListener listener) {
        Logger.debug("Yodo1AnalyticsForDrateno   Update 调用次数  " + updateCount++);
        if (TextUtils.isEmpty(appKey)) {
            Logger.debug("Yodo1AnalyticsForDrateno   appKey为空   中止上报");
            return;
        }
        /**
         * 时间控制为5min一次
         */
        Logger.debug("当前时间 ： " + TimeUtils.getTimestamp());
        Logger.debug("上一次上传时间： " + lastUploadTime);
        // Returns early if fewer than 297000 timestamp units have passed since the last attempt
        // that got past this check.
        if (TimeUtils.getTimestamp() - lastUploadTime < 297000) {
            Logger.debug("Yodo1AnalyticsForDrateno   5min上报一次数据");
            return;
        }

        // The window is reset before the cache is checked, so an attempt with nothing to send
        // still blocks uploads for the next window.
        lastUploadTime = TimeUtils.getTimestamp();
        String data = cacheStore.getString(cacheKey);
        if (TextUtils.isEmpty(data)) {
            Logger.debug("Yodo1AnalyticsForDrateno   上报数据为空   中止上报");
            return;
        }

        String now = TimeUtils.getTimestamp() + "";
        // The signature covers appKey, the same now value sent as "timestamp", and a fixed suffix,
        // so both fields must come from this one reading.
        String sign = SignUtil.sign(appKey + now + "logupload");
        JSONObject postJsonObj = new JSONObject();
        try {
            JSONArray dataJsonArray = new JSONArray(data);
            // Records how many entries were sent so clearCache can keep any record appended while
            // the request is in flight.
            uploadedCount = dataJsonArray.length();
            postJsonObj.put("game_appkey", appKey);
            postJsonObj.put("timestamp", now);
            postJsonObj.put("data", dataJsonArray);
            postJsonObj.put("sdk_version", sdkVersion);
            postJsonObj.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 提交
        String submitStr = postJsonObj.toString();
        Logger.debug("Yodo1AnalyticsForDrateno   Update submitStr  " + submitStr);
        HttpRequest req = HttpClientProvider.createRequest("https://log.example/log/event", HttpMethod.POST);
        byte[] zipbyte = null;
        try {
            zipbyte = TimeUtils.compress(submitStr);
            // Content-Length is the size of the compressed bytes, because the body is the gzip
            // output and not submitStr.
            req.addHeader("Content-Length", String.valueOf(zipbyte.length));
            req.addHeader("Content-Encoding", "gzip");
        } catch (IOException e) {
            e.printStackTrace();
        }
        req.setBody(new ByteArrayInputStream(zipbyte), "application/json");
        // Success and failure are handled the same way: both parse the response and forward it, so
        // the listener has to check the body itself.
        HttpManager.getInstance().request(0, req, new Callback<String>() {
                    @Override
                    public void onSuccess(int i, HttpResponse<String> httpResponse) {
                        ApiResponse parsedResponse = HttpManager.getInstance().parseResponse(1, httpResponse);
                        listener.onResult(parsedResponse);
                    }

                    @Override
                    public void onFailure(int i, HttpResponse<String> httpResponse) {
                        ApiResponse parsedResponse = HttpManager.getInstance().parseResponse(1, httpResponse);
                        listener.onResult(parsedResponse);
                    }
                }, false
        );
    }

    @Override
    public void onResult(ApiResponse response) {
        String result = response.getRawData();

        Logger.debug("acme游戏事件 上报结果： " + result);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject resultObj = new JSONObject(result);
                // optInt returns 0 when error_code is missing or not a number, so any JSON body
                // without that key also counts as success.
                if (resultObj.optInt("error_code") == 0) {
                    //上报成功 则清空本地缓存
                    Logger.debug("acme游戏事件 上报成功 ");
                    /**
                     * 清空本地缓存
                     */
                    clearCache();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.debug("acme游戏事件 上报失败  返回数据为空 ");
        }
    }

    /**
     * Reads the stored array, appends one record and writes the whole array back under cacheKey.
     */
    private void cacheEvent(JSONObject eventData) {
        // With no activity the record is logged as skipped and discarded.
        if (mainActivity == null) {
            Logger.debug("mainActivity为空 ");
            return;
        }

        if (cacheStore == null) {
            cacheStore = FileCache.getDefault(mainActivity);
        }

        String jsonArrayStr = cacheStore.getString(cacheKey);

        JSONArray jsonArray = null;
        if (!TextUtils.isEmpty(jsonArrayStr)) {
            try {
                jsonArray = new JSONArray(jsonArrayStr);
            } catch (JSONException e) {
                // A stored value that cannot be parsed is replaced by a new array, so the old
                // records are lost when this one is written.
                jsonArray = new JSONArray();
            }
        } else {
            jsonArray = new JSONArray();
        }
        jsonArray.put(eventData);

        cacheStore.put(cacheKey, jsonArray.toString().getBytes());

        Logger.debug("acme事件数据已成功缓存至本地");
    }

    /**
     * For example, if upload sent 3 records and two more were cached before the response arrived,
     * the array now has 5 entries and indices 3 and 4 are kept.
     */
    private void clearCache() {
        // Only the records that upload sent are removed. Any event that cacheEvent appended after
        // upload read the cache stays for the next upload.
        JSONArray rest = new JSONArray();
        String cached = cacheStore.getString(cacheKey);
        if (!TextUtils.isEmpty(cached)) {
            try {
                JSONArray jsonArray = new JSONArray(cached);
                // Starts at uploadedCount so only the unsent tail is copied; if the array is now
                // shorter, nothing is kept.
                for (int i = uploadedCount; i < jsonArray.length(); i++) {
                    rest.put(jsonArray.get(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (rest.length() == 0) {
            // Removing the key instead of storing "[]" makes upload's emptiness check stop the
            // next attempt.
            cacheStore.remove(cacheKey);
        } else {
            cacheStore.put(cacheKey, rest.toString().getBytes());
        }
        Logger.debug("上报成功，删除本地缓存事件数据");
    }
}
