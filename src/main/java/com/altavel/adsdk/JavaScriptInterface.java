/*
 * Bridges an ad page shown in a WebView to the host app and the SDK's download and tracking
 * machinery. The page calls setShowUrl to report impressions, adWebClick on a click, and
 * splashDismiss or splashFinish to close a splash ad; the host must first supply the ad with
 * setAd, and may supply listeners and touch coordinates. A click notifies the registered listeners
 * and then either opens the ad at once or, for click type 1, first fetches a click id and rewrites
 * the ad's URLs in onResult. Opening picks a landing page, app launch, browser, deep link or APK
 * download from the ad's act value.
 */
package com.altavel.adsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.altavel.adsdk.entity.GdtEntity;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.parser.GdtParser;
import com.altavel.adsdk.utils.AppUtils;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.Record;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.Utils;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class JavaScriptInterface implements TaskEntity.OnResultListener {
	private SplashAdListener splashAdListener;
	private InterstitialAdListener interstitialAdListener;

	private AdEntity ad;
	private Context mContext;
	private AdBannerListener adBannerListener;
	private InterstitialAdStateListener interstitialAdStateListener;
	private long databaseId = 0;
	private AdNativeListener adNativeListener;
	private String appid;
	private DownloadService.DownloadBinder mDownloadBinder;
	private WebViewOnClickCallBack webViewOnClickCallBack;
	/**
	 * Down and up touch positions substituted into the landing URL; -999 marks a position not yet
	 * set by setTouchCoordinate.
	 */
	private float dx = -999, dy = -999, ux = -999, uy = -999;
	/**
	 * Click URL string kept from adWebClick so that onResult and onError can reopen it after the
	 * asynchronous click-id request.
	 */
	private String clickUrl;

	public void setWebViewOnClickCallBack(
			WebViewOnClickCallBack webViewOnClickCallBack) {
		this.webViewOnClickCallBack = webViewOnClickCallBack;
	}

	public JavaScriptInterface(Context mContext) {
		super();
		this.mContext = mContext;

	}

	public void setBannerListener(AdBannerListener listener) {
		this.adBannerListener = listener;
	}

	public void setSplashAdListener(SplashAdListener splashAdListener) {
		this.splashAdListener = splashAdListener;
	}

	public void setInterstitialAdListener(
			InterstitialAdListener interstitialAdListener) {
		this.interstitialAdListener = interstitialAdListener;
	}

	public void setInterstitialAdStateListener(String appId,
			InterstitialAdStateListener listener) {
		this.appid = appId;
		this.interstitialAdStateListener = listener;
	}

	public void setAdNativeListener(AdNativeListener adNativeListener) {
		this.adNativeListener = adNativeListener;
	}

	public void setAd(AdEntity ad) {
		this.ad = ad;
	}

	@JavascriptInterface
	public void setShowUrl(String showUrls) {
		SDKLog.e(
				"JavaScriptInterface--------->",
				"setShowUrl " + showUrls);
		SDKLog.e("JavaScriptInterface--------->",
				"xxxxx-setShowUrl" + showUrls);
		try {
			ArrayList<String> showList = new ArrayList<String>();
			// StringTokenizer treats each '@' as a delimiter and drops empty tokens, so "u1@@u2"
			// yields ["u1", "u2"]. A null argument throws here and the whole report is silently
			// skipped.
			StringTokenizer st = new StringTokenizer(showUrls, "@@");
			while (st.hasMoreTokens()) {
				showList.add(st.nextToken());
			}
			SDKLog.e("info", "JavaScriptInterface"
					+ "--------->过滤前showList.size " + showList.size());
			showList = Utils.filterImpData(showList, Constants.imp_send);
			SDKLog.e("info", "JavaScriptInterface"
					+ "--------->过滤后showList.size " + showList.size());
			sendTrack(showList);
		} catch (Exception e) {

		}
	}

	@JavascriptInterface
	public void adWebClick(String clickUrl) {
		this.clickUrl = clickUrl;
		SDKLog.e("JavaScriptInterface--------->",
				"adWebClick " + clickUrl);
		if (null != adBannerListener) {
			adBannerListener.onAdClick();
		}
		if (null != splashAdListener) {
			splashAdListener.onSplashAdClick();
		}
		// An app id set through setInterstitialAdStateListener selects the state listener, which
		// is told the id; otherwise the plain interstitial listener is used.
		if (Utils.stringIsEmpty(appid)) {
			if (null != interstitialAdListener) {
				interstitialAdListener.onInterstitialAdClick();
			}
		} else if (null != interstitialAdStateListener) {
			interstitialAdStateListener.onInterstitialAdClick(appid);
		}
		changeUrlAndLpgByClikType(clickUrl);
	}

	/**
	 * Requires setAd to have been called. With clktype 1 the landing URL is requested as task 263,
	 * and opening waits for onResult or onError; any other type opens immediately with the page's
	 * click string.
	 */
	private void changeUrlAndLpgByClikType(String clickUrl2) {
		SDKLog.e("clktype", "ad.clktype ----:" + ad.clktype);
		if (ad.clktype == 1) {
			HttpUtil.AddTaskToQueueHead(ad.lpg, 263,
					new GdtParser(), this);
		} else {
			openMethod(clickUrl2);
		}
	}

	private void openMethod(String pos) {
		try {
			// The landing URL is rewritten with the recorded touch coordinates before every branch
			// below uses it.
			ad.lpg = Utils.replaceXY(ad.lpg, dx, dy, ux, uy, this.getClass()
					.getName());
			if (ad.act == 2) {
				// Both a ".apk" suffix and Utils.isAPK count as a download. A download inserts a
				// database record whose id tells DownloadService what to fetch. The service is
				// started as well as bound, so it keeps running independently of this binding.
				if (ad.lpg.endsWith(".apk") || Utils.isAPK(ad.lpg)) {
					long id = insertDownloadRecord(ad);
					Intent it = new Intent(mContext.getApplicationContext(),
							DownloadService.class);
					it.putExtra("action", "b");
					it.putExtra("id", id);
					it.putExtra(ParserTags.dtimes, ad.dtimes);
					mContext.getApplicationContext().startService(it);
					mContext.getApplicationContext().bindService(it, mConnection,
							Context.BIND_AUTO_CREATE);
					Utils.showToast(mContext, "正在下载中...请稍候!");
				} else {
					// Tracking lists are attached only when non-empty, so the activity sees a
					// missing extra rather than an empty list.
					Intent intent = new Intent(mContext, AdActivity.class);
					intent.putExtra("url", ad.lpg);
					intent.putExtra(ParserTags.dtimes, ad.dtimes);
					if (!TextUtils.isEmpty(ad.dplink)) {
						intent.putExtra(ParserTags.dplink, ad.dplink);
					}
					if (!ad.downsucc.isEmpty()) {
						intent.putExtra(ParserTags.downsucc, ad.downsucc);
					}

					if (!ad.installsucc.isEmpty()) {
						intent.putExtra(ParserTags.installsucc, ad.installsucc);
					}
					if (!ad.appactive.isEmpty()) {
						intent.putExtra(ParserTags.appactive, ad.appactive);
					}
					mContext.startActivity(intent);
				}
			} else if (ad.act == 3) {
				// Act 3 launches the package when it is installed and otherwise downloads it the
				// same way as act 2.
				if (AppUtils.isPkgInstalled(mContext, ad.pkg)) {
					Intent intent = mContext.getPackageManager()
							.getLaunchIntentForPackage(ad.pkg);
					// An app without a launcher screen opens nothing; the click is still reported.
					if (intent != null) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				} else {
					long id = insertDownloadRecord(ad);
					Intent it = new Intent(mContext.getApplicationContext(),
							DownloadService.class);
					it.putExtra("action", "b");
					it.putExtra("id", id);
					it.putExtra(ParserTags.dtimes, ad.dtimes);
					mContext.getApplicationContext().startService(it);
					mContext.getApplicationContext().bindService(it, mConnection,
							Context.BIND_AUTO_CREATE);
					Utils.showToast(mContext, "正在下载中...请稍候!");
				}
			} else if (ad.act == 4) {
				// Act 4 hands the landing URL to whatever app handles a VIEW intent.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 必须运行在新的task中
				Uri content_url = Uri.parse(ad.lpg);
				intent.setData(content_url);
				mContext.startActivity(intent);

			} else {
					// Any other act tries the deep link first. The intent stays null when dplink
					// is empty, which falls through to the landing URL.
					Intent intent = null;
					if(!TextUtils.isEmpty(ad.dplink)){
						 intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(ad.dplink));
					}
                   if (intent != null && Utils.deviceCanHandleIntent(mContext, intent)) {
                       // 可打开ad.dplink
                       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                       mContext.startActivity(intent);
                   } else {
                    // 无法打开dplink
                        if (ad.lpg.endsWith("apk") || ad.lpg.contains(".apk") || Utils.isAPK(ad.lpg)) {
                            long id = insertDownloadRecord(ad);
                            Intent it = new Intent(mContext.getApplicationContext(),
                                    DownloadService.class);
                            it.putExtra("action", "b");
                            it.putExtra("id", id);
                            it.putExtra(ParserTags.dtimes, ad.dtimes);
                            mContext.getApplicationContext().startService(it);
                            mContext.getApplicationContext().bindService(it, mConnection,
                                    Context.BIND_AUTO_CREATE);
                            Utils.showToast(mContext, "正在下载中...请稍候!");
                        } else {
                            Intent wvIntent = new Intent(mContext, AdActivity.class);
                            if (!TextUtils.isEmpty(ad.dplink)) {
                                wvIntent.putExtra(ParserTags.dplink, ad.dplink);
                            }
                            wvIntent.putExtra(ParserTags.dtimes, ad.dtimes);
                            wvIntent.putExtra("url", ad.lpg);
                            wvIntent.putExtra(ParserTags.st, ad.st);
                            if (ad.kt.size() > 0) {
                                wvIntent.putExtra(ParserTags.kt, ad.kt);
                            }
                            if (!ad.downsucc.isEmpty()) {
                                wvIntent.putExtra(ParserTags.downsucc, ad.downsucc);
                            }

                            if (!ad.installsucc.isEmpty()) {
                                wvIntent.putExtra(ParserTags.installsucc, ad.installsucc);
                            }
                            if (!ad.appactive.isEmpty()) {
                                wvIntent.putExtra(ParserTags.appactive, ad.appactive);
                            }
                            mContext.startActivity(wvIntent);
                        }
                   }
			}
			// Runs after every act branch. The callback receives the click string split on '@'
			// like the impression list, and is skipped when an earlier step throws.
			if (null != webViewOnClickCallBack) {
				ArrayList<String> clickList = new ArrayList<String>();
				StringTokenizer st = new StringTokenizer(pos, "@@");
				while (st.hasMoreTokens()) {
					clickList.add(st.nextToken());
				}
				webViewOnClickCallBack.onWebViewClick(clickList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the download service's binder while bound and clears it on disconnect.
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

	/**
	 * Returns the id from DatabaseUtils.insertRecord, which openMethod passes to DownloadService
	 * as "id". The install and activation tracking lists are also saved to preferences keyed by
	 * the landing URL, but only when their joined form is non-empty. Any failure there is
	 * swallowed, so the record is still inserted.
	 */
	public long insertDownloadRecord(AdEntity ad) {
		Record r = new Record();
		r.setUrl(ad.lpg);
		r.setPkgName(ad.pkg);
		r.setCname(Utils.list2String(ad.cname));
		r.setIaction(ad.iaction);
		r.setDownsucc(Utils.list2String(ad.downsucc));
		try {
			if (!Utils.stringIsEmpty(Utils.list2String(ad.installsucc))) {
				// 保存installsucc这一跟踪上报到本地
				PreferencesHelper.getInstance(mContext).savaInstallsucc(
						r.getUrl(), Utils.list2String(ad.installsucc));
				r.setInstallsucc(Utils.list2String(ad.installsucc));

			}
			if (!Utils.stringIsEmpty(Utils.list2String(ad.appactive))) {
				PreferencesHelper.getInstance(mContext).savaAppactive(
						r.getUrl(), Utils.list2String(ad.appactive));
				r.setAppactive(Utils.list2String(ad.appactive));
			}
		} catch (Throwable e) {

		}

		r.setApkmd5(ad.md5);
		r.setSin(ad.sin);
		r.setRpt(ad.rpt);
		r.setAppname(ad.appname);
		r.setAppicon(ad.appicon);
		return DatabaseUtils.insertRecord(mContext, r);

	}

	/**
	 * Down coordinates first, then up; these values are used on the next click.
	 */
	public void setTouchCoordinate(float dx2, float dy2, float ux2, float uy2) {
		dx = dx2;
		dy = dy2;
		ux = ux2;
		uy = uy2;
	}

	/**
	 * Each URL is queued at the head of the request queue as task 260 with no result listener, so
	 * outcomes are not reported back. An exception stops the remaining URLs.
	 */
	public void sendTrack(ArrayList<String> list) {

		SDKLog.e("info", "JavaScriptInterface"
				+ "--js setShowUrl--显示上报--");
		try {
			for (String url : list) {
				SDKLog.e("info", "JavaScriptInterface"
						+ "--js setShowUrl--显示上报url:--" + url);
				HttpUtil.AddTaskToQueueHead(url, 260,
						new ClickParser(), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void splashDismiss() {
		if (splashAdListener != null) {
			splashAdListener.onSplashAdDismiss();
		}
		SDKLog.e("JavaScriptInterface--------->", "splashClose");
	}

	/**
	 * Reports the same dismiss event as splashDismiss.
	 */
	@JavascriptInterface
	public void splashFinish() {
		if (splashAdListener != null) {
			splashAdListener.onSplashAdDismiss();
		}
		SDKLog.e("JavaScriptInterface--------->", "splashFinish");
	}

	@Override
	public void onResult(Object obj) {
		TaskEntity mObject = (TaskEntity) obj;
		if (263 == mObject.taskId) {
			GdtEntity entity = ((GdtEntity) mObject.outObject);
			SDKLog.e("clktype", "替换前 ----:" + clickUrl.toString());
			if (!TextUtils.isEmpty(entity.getRet())
					&& entity.getRet().equals("0")
					&& !TextUtils.isEmpty(entity.getClickid())) {
				SDKLog.e("clktype", "-----  替换 ----:");
				clickUrl = clickUrl.replaceAll("__CLICK_ID__",
						entity.getClickid());
				ad.downsucc = Utils.replaceClickId(ad.downsucc,
						entity.getClickid());
				ad.installsucc = Utils.replaceClickId(ad.installsucc,
						entity.getClickid());
				ad.appactive = Utils.replaceClickId(ad.appactive,
						entity.getClickid());
				ad.lpgclick = Utils.replaceClickId(ad.lpgclick,
						entity.getClickid());
				ad.lpgclose = Utils.replaceClickId(ad.lpgclose,
						entity.getClickid());
				ad.lpg = entity.getDstlink(ad.noxy);
			}
			SDKLog.e("clktype", "替换后 ----:" + clickUrl.toString());
			openMethod(clickUrl);
		}
	}

	@Override
	public void onError(Object obj) {
		TaskEntity mObject = (TaskEntity) obj;
		if (263 == mObject.taskId) {
			SDKLog.e("clktype", "请求出错直接打开 ----:");
			openMethod(clickUrl);
		}
	}
}
