/*
 * Finds or copies the plugin APK and reads cached text files line by line. fetchPlugin looks in
 * the internal kscplugin folder for a file whose name contains the plugin prefix and ".apk". If
 * the folder is empty, it copies the APK from the kscplugin folder in assets. If both copies
 * exist, it compares the three-digit versions parsed from their names and copies from assets only
 * when the asset's version is higher. Results go back through FileOperationListener, as the APK's
 * absolute path or as an error code with a message. The remaining helpers build paths under an
 * external or internal cache folder and read a file there into a list of lines.
 */
package com.melsatix.ad.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 复制文件工具类。
 */
public class KsyunFileUtils {
    private static final String TAG = "KsyunFileUtils";
    /**
     * Name of the plugin folder, used both inside assets and under the app's internal files
     * directory.
     */
    private static final String FOLDER = "kscplugin";
    private static final String SUFFIX = ".apk";
    /**
     * A name counts as a plugin file when it contains both PREFIX and SUFFIX anywhere, for example
     * ksc_plugin_v105.apk; their positions are not checked.
     */
    private static final String PREFIX = "ksc_plugin";
    private static final int BUF_SIZE = 8192;
    /**
     * Subfolder of the base cache directory that holds the device and statistics text files.
     */
    private static final String STATIS_FOLDER = "statis_folder";
    private static final String DEVICE_INFO = "device_info.txt";
    private static final String STATIS_INFO = "statis_info.txt";
    private static final String AUTO_CACHE_INFO = "auto_cache_info.txt";

    /**
     * 获取本地缓存文件夹路径
     *
     * @param context
     * @param folder
     * @return
     */
    private static String getBaseCacheDir(Context context,String folder) {
        String basePath;
        if (null == context) {
            Log.e(TAG, "getBaseCacheDir: context is null");
            return "";
        }
        // External storage is used when it is mounted or is built in and not removable; otherwise
        // the path falls under the internal files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            try {
                // getExternalFilesDir can return null when storage is unavailable, and the path is
                // then built by hand under the external storage root, e.g. <root>/statis_folder,
                // without creating it.
                if (null == context.getExternalFilesDir(folder)) {
                    basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + folder;
                } else {
                    basePath = context.getExternalFilesDir(folder).getPath();
                }
            } catch (Exception e) {
                e.printStackTrace();
                basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + folder;
            }

        } else {
            basePath = context.getFilesDir().getPath() + File.separator + folder;
        }
        Log.d(TAG, "getBaseCacheDir: " + basePath);
        return basePath;
    }

    /**
     * 获取插件缓存目录。
     *
     * @param context
     * @return
     */
    private static String getPluginCacheDir(Context context) {
        if (null == context) {
            Log.e(TAG, "getPluginCacheDir: context is null");
            return "";
        }
        // Always under the internal files directory, independent of the storage state that
        // getBaseCacheDir checks: <filesDir>/kscplugin.
        return context.getFilesDir().getPath() + File.separator + FOLDER;
    }

    /**
     * 获取插件缓存地址
     *
     * @param context
     * @param fileName
     * @return
     */
    private static String getPluginCachePath(Context context, String fileName) {
        File rootDir = new File(getPluginCacheDir(context));
        if (!rootDir.exists()) {
            // mkdir creates only the last level, which is enough because getFilesDir already
            // exists; its result is not checked.
            rootDir.mkdir();
        }
        return rootDir.getAbsolutePath() + File.separator + fileName;
    }

    /**
     * 获取插件
     * 将assets中的文件拷贝到指定目录，或使用私有目录中已有的插件
     *
     * @param context
     * @param listener
     */
    public static void fetchPlugin(Context context, FileOperationListener listener) {
        // 判断当前的运行状态，如果是测试环境的话，直接拷贝assets中的插件文件
        if (!"release".equals("debug")) {
            // 首先查看是否有插件文件
            File pluginDir = new File(getPluginCacheDir(context));
            if (!pluginDir.exists()) {
                Log.d(TAG, "fetchPlugin: 创建插件文件夹" + pluginDir.mkdir());
            }
            File pluginFile = null;
            // listFiles returns null when the path is not a readable directory; both null and an
            // empty array lead to a fresh copy from assets.
            File[] files = pluginDir.listFiles();
            if (null == files || files.length <= 0) {
                copyAssetsFileToDest(context, listener);
            } else {
                // Scans from the end and stops at the first match, so the chosen file is the last
                // matching entry in listing order, and File.listFiles does not guarantee any
                // order.
                for (int i = files.length - 1; i >= 0; i--) {
                    Log.d(TAG, "fetchPlugin: " + files[i].getName());
                    if (files[i].getName().contains(PREFIX) &&
                            files[i].getName().contains(SUFFIX)) {
                        // 表示已经下载好这个文件了
                        pluginFile = files[i];
                        break;
                    }
                }
                if (null != pluginFile) {
                    // 找出asset中的文件，比较版本号，如果是asset中版本号比较高，复制asset中的文件到指定目录。
                    String assetFilename = getAssetPluginName(context);
                    if (!TextUtils.isEmpty(assetFilename)) {

                        // Example: asset ksc_plugin_v105.apk and local ksc_plugin_v104.apk give
                        // 105 > 104, so the asset is copied; equal numbers keep the local file.
                        int assetVersion = getPluginVersion(assetFilename);
                        int version = getPluginVersion(pluginFile.getName());

                        Log.d(TAG, "assets plugin version=" + assetVersion);
                        Log.d(TAG, "plugin version=" + version);

                        if (assetVersion > version) {
                            Log.d(TAG, "使用assets中的插件");
                            // 使用asset中的插件，将assets中的插件拷贝到私有目录
                            copyAssetsFileToDest(context, listener);
                        } else {
                            Log.d(TAG, "使用私有目录中的插件");
                            // 使用私有目录中的插件
                            listener.onFileOperateSuccess(pluginFile.getAbsolutePath());
                        }
                    } else {
                        Log.e(TAG, "can not find plugin from assets");
                        // Even with a local plugin present, a missing asset plugin ends in failure
                        // 1003 instead of using the local file.
                        listener.onFileOperateFailure(1003, "can not find plugin from assets");
                    }
                } else {
                    Log.e(TAG, "can not find plugin from private folder");
                    // A folder holding only non-matching files is not refilled from assets; the
                    // result is failure 1005.
                    listener.onFileOperateFailure(1005, "can not find plugin from private folder");
                }
            }
        } else { // 测试使用assets中的插件
            copyAssetsFileToDest(context, listener);
        }
    }

    /**
     * 获取插件版本
     * 版本号取文件名中最后一个"_v"之后的三位数字
     *
     * @param filename
     * @return 解析失败时返回0
     */
    private static int getPluginVersion(String filename) {
        int ret = 0;
        try {
            // lastIndexOf returns -1 when "_v" is absent, so index becomes 1; for ksc_plugin.apk
            // the text "sc_" fails to parse and the method returns 0.
            int index = filename.lastIndexOf("_v") + 2;
            // Exactly three characters are read, so ksc_plugin_v1050.apk yields 105, and
            // ksc_plugin_v12.apk reads "12." and returns 0.
            String version = filename.substring(index, index + 3);
            ret = Integer.valueOf(version);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取插件apk包信息
     *
     * @param apkPath
     * @return
     */
    private static PackageInfo getPluginPackageInfo(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        Uri uri = Uri.parse(apkPath);
        // getPackageArchiveInfo parses the archive at that file path and returns null when the
        // file cannot be read as a package.
        return pm.getPackageArchiveInfo(uri.toString(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
    }

    /**
     * 获取资源文件夹下的插件文件名称
     *
     * @param context
     * @return
     */
    private static String getAssetPluginName(Context context) {
        String sourceName = "";
        AssetManager am = context.getAssets();
        try {
            // list returns bare names relative to FOLDER, which is why copyAssetsFileToDest
            // prepends the folder before opening the asset.
            String[] fileNames = am.list(FOLDER);
            // Each matching name overwrites the previous one, so with several candidates the last
            // in list order wins; with none, the empty string is returned and callers treat it as
            // missing.
            for (String filename : fileNames) {
                Log.d(TAG, "getAssetPluginName: " + filename);
                if (filename.contains(PREFIX) &&
                        filename.contains(SUFFIX)) {
                    sourceName = filename;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sourceName;
    }

    /**
     * 将assets中的插件拷贝到指定目录
     *
     * @param context
     */
    private static void copyAssetsFileToDest(Context context, FileOperationListener listener) {
        OutputStream os = null;
        BufferedInputStream bis = null;
        try {
            Log.d(TAG, "copy assets 中的插件到指定目录");
            String sourcename = getAssetPluginName(context);
            if (TextUtils.isEmpty(sourcename)) {
                Log.e(TAG, "can not find plugin from assets");
                listener.onFileOperateFailure(1003, "can not find plugin from assets");
                return;
            }
            // The destination keeps the asset's file name, so a new version is written beside an
            // older local file; a file with the same name is truncated and overwritten.
            String destPath = getPluginCachePath(context, sourcename);
            // 直接拷贝assets中的文件
            Log.d(TAG, "destPath: " + destPath);
            // Asset paths are relative to the assets root, e.g. kscplugin/ksc_plugin_v105.apk.
            String file = FOLDER + File.separator + sourcename;

            Log.d(TAG, "copyAssetsFileToDest: " + file);

            bis = new BufferedInputStream(context.getAssets().open(file));
            os = new BufferedOutputStream(new FileOutputStream(destPath));
            byte[] buffer = new byte[BUF_SIZE];
            int length = 0;
            while ((length = bis.read(buffer, 0, buffer.length)) > 0) {
                os.write(buffer, 0, length);
            }
            // Both streams are closed before success is reported, so the buffered bytes are
            // flushed into the file whose path the listener receives.
            os.close();
            bis.close();
            listener.onFileOperateSuccess(destPath);
        } catch (IOException e) {
            // Each stream is closed in its own try, so an error closing one still lets the other
            // close before failure 1004 is reported.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e1) {
                    Log.e(TAG, "error in close stream", e1);
                    e1.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e1) {
                    Log.e(TAG, "error in close stream", e1);
                    e1.printStackTrace();
                }
            }
            listener.onFileOperateFailure(1004, "sdk file io exception");
            e.printStackTrace();
        }
    }

    /**
     * Callback for fetchPlugin: success carries the absolute path of the plugin APK, and failure
     * carries an error code (1003, 1004 or 1005) and a message.
     */
    public interface FileOperationListener {

        void onFileOperateSuccess(String destPath);

        void onFileOperateFailure(int errorCode, String debugMessage);
    }

    /**
     * Reads <base>/statis_folder/device_info.txt, with the base chosen by getBaseCacheDir; a
     * missing file gives an empty list.
     */
    public static List<String> getDeviceInfoData(Context context) {
        String baseCache = getBaseCacheDir(context,STATIS_FOLDER);
        String filename = baseCache + File.separator + DEVICE_INFO;
        return readDataFromFile(filename);
    }

    public static List<String> getStatisInfoData(Context context) {
        String baseCache = getBaseCacheDir(context,STATIS_FOLDER);
        String filename = baseCache + File.separator + STATIS_INFO;
        return readDataFromFile(filename);
    }
    public static List<String> getAutoCacheInfo(Context context) {
        // The folder argument is AUTO_CACHE_INFO as well, so the path read is
        // <base>/auto_cache_info.txt/auto_cache_info.txt.
        String baseCache = getBaseCacheDir(context,AUTO_CACHE_INFO);
        String filename = baseCache + File.separator + AUTO_CACHE_INFO;
        return readDataFromFile(filename);
    }

    public static List<String> readDataFromFile(String filename) {
        // Lines come back in file order without line terminators. On an IOException partway
        // through, the lines read so far are kept. A missing file yields an empty list, because
        // FileNotFoundException is an IOException.
        List<String> deviceInfoArray = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(filename));
            String line = null;
            while ((line = reader.readLine()) != null) {
                deviceInfoArray.add(line);
            }
            // Closing here and again in finally is harmless, since closing an already closed
            // BufferedReader does nothing.
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return deviceInfoArray;
    }

}
