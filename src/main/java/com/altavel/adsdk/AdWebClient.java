/*
 * Handles page events for the ad WebViews. Page starts and finishes are forwarded to the owning
 * view's callback, and a page start on a real URL is treated as a click. The first page start for
 * each ad sends that ad's click trackers. After that, an http or https URL either stores a
 * download record and starts DownloadService for an APK, or opens AdActivity with the ad's landing
 * data. setAdEntity must be called before any navigation, because the click path reads the
 * entity's fields directly.
 */
package com.altavel.adsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.Record;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.Utils;

import java.util.ArrayList;

public class AdWebClient extends WebViewClient {
	private Context context;
	private AdEntity adEntity;
	/** The ad whose click trackers were sent. */
	private AdEntity clickSentFor;
	public WZAdWebViewCallback callback ;

	private DownloadService.DownloadBinder mDownloadBinder;
	/**
	 * Binding sets mDownloadBinder, and a disconnect clears it.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mDownloadBinder = (DownloadService.DownloadBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mDownloadBinder = null;
		}
	};

	public void setContext(Context context) {
		this.context = context;
	}
	public void setAdEntity(AdEntity adEntity) {
		this.adEntity = adEntity;
	}

	public AdWebClient(Context context) {
		this.context = context;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (null != callback) {
			callback.onWebViewLoadFinish(view);
		}

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		SDKLog.e("AdWebClient onPageStarted", " "+url);
		// about:blank loads are ignored entirely, so they neither reach the callback nor count as
		// clicks.
		if(url.equals("about:blank"))
			return ;

		if (null != callback) {
			callback.onPageStarted();
		}

		try {
			// The click is counted once per ad; later pages (redirects, further navigation) are not clicks.
			if (clickSentFor != adEntity) {
				// The check is by reference, so each new AdEntity passed to setAdEntity enables
				// one more click report.
				clickSentFor = adEntity;
				sendTrack(adEntity.click);
				Constants.click_send = adEntity.click;
			}
			Uri uri = Uri.parse(url);
			SDKLog.e("AdWebClient onPageStarted "+uri.getPath(), uri.getScheme()+" "+url);
			// A URL without a scheme gives a null scheme here, and the exception it raises is
			// caught below, so nothing is opened.
			String scheme = uri.getScheme().toLowerCase();
			if(scheme.equals("http") || scheme.equals("https")){
				// A URL counts as an APK when its path ends in .apk in any letter case, such as
				// /files/App.APK, or when Utils.isAPK accepts it.
				if(uri.getPath().toLowerCase().endsWith(".apk") || Utils.isAPK(url)){
					// The id of the new database row is passed to DownloadService. Starting and
					// binding together keeps the service running and fills in mDownloadBinder.
					long id = insertDownloadRecord(context, adEntity);
                    Intent intent = new Intent(context.getApplicationContext(), DownloadService.class);
                    intent.putExtra("action", "b");
                    intent.putExtra("id",id);
                    intent.putExtra("dtimes", adEntity.dtimes);
                    context.getApplicationContext().startService(intent);
                    context.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                    Utils.showToast(context, "正在下载中...请稍候!");
				}else{
					// Any other web URL opens AdActivity with the ad's tracking data. Each
					// optional extra is added only when present.
					Intent intent = new Intent(context, AdActivity.class);
					intent.putExtra("st", adEntity.st);
					intent.putExtra("url", url);
					if(! TextUtils.isEmpty(adEntity.dplink)){
						intent.putExtra("dplink", adEntity.dplink);
					}

					if(!adEntity.downsucc.isEmpty()){
						intent.putExtra("downsucc ", adEntity.downsucc);
					}
					if(!adEntity.installsucc.isEmpty()){
						intent.putExtra("installsucc", adEntity.installsucc);
					}
					if(!adEntity.appactive.isEmpty()){
						intent.putExtra("appactive", adEntity.appactive);
					}
					if(adEntity.kt.size()>0){
						intent.putExtra("kt", adEntity.kt);
					}
					intent.putExtra("dtimes", adEntity.dtimes);
					context.startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPageStarted(view, url, favicon);
	}

    /**
     * 插入一条下载记录
     *
     * @param context
     * @param adEntity
     * @return
     */
	public long insertDownloadRecord(Context context, AdEntity adEntity) {
        // Builds a row from the ad's download fields. Install and activation trackers are also
        // stored in preferences keyed by the landing URL, and errors in that step are ignored.
        Record record = new Record();
        record.setUrl(adEntity.lpg);
        record.setPkgName(adEntity.pkg);
        record.setCname(Utils.list2String(adEntity.cname));
        record.setIaction(adEntity.iaction);
        record.setDownsucc(Utils.list2String(adEntity.downsucc));
        try {
            if (!Utils.stringIsEmpty(Utils.list2String(adEntity.installsucc)))// 首先判断这个字段是否命中
            {
                PreferencesHelper.getInstance(context).savaInstallsucc(record.getUrl(), Utils.list2String(adEntity.installsucc));
                record.setInstallsucc(Utils.list2String(adEntity.installsucc));
            }
            if (!Utils.stringIsEmpty(Utils.list2String(adEntity.appactive)))// 首先判断这个字段是否命中
            {
                PreferencesHelper.getInstance(context).savaAppactive(record.getUrl(), Utils.list2String(adEntity.appactive));
                record.setAppactive(Utils.list2String(adEntity.appactive));
            }
        } catch (Throwable e) {
        }
        record.setApkmd5(adEntity.md5);
        record.setSin(adEntity.sin);
        record.setRpt(adEntity.rpt);
        record.setAppname(adEntity.appname);
        record.setAppicon(adEntity.appicon);
        // Returns the id of the inserted row, which onPageStarted passes to DownloadService.
        return DatabaseUtils.insertRecord(context, record);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load every URL itself, so each navigation reaches
		// onPageStarted.
		return false;
    }

    /**
     * click 上报
     *
     * @param clickTrackUrlList
     */
    public void sendTrack(ArrayList<String> clickTrackUrlList) {
        SDKLog.e("INFO", getClass().getName() + "onpagestart-click: 上报");
        try {
            for (String trackUrl : clickTrackUrlList) {
                // Click trackers are queued at the head of the queue as task 257 with no result
                // listener.
                HttpUtil.AddTaskToQueueHead(trackUrl, 257, new ClickParser(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载资源
     */
    @Override
    public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}
}
