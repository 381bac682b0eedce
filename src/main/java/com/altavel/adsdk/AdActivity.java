/*
 * Shows an ad's landing page in a full-screen WebView and relays APK downloads to DownloadService.
 * onCreate takes one of two paths. If the Intent has "action", it re-sends the "track" URLs,
 * restarts DownloadService for the record "id" and finishes. Otherwise it reads the ad extras,
 * sends click tracks and builds the WebView with LPGClient, LPGWebChromeClient and this class as
 * download listener. It then posts a delayed mHandler message that adds a second close button. The
 * statics isInit_OK and databaseId are reset only on the page path: the first blocks the back key
 * until the message runs, the second lets one download start per page session.
 */
package com.altavel.adsdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.Record;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class AdActivity extends Activity implements DownloadListener {
	private WebView adWebView;
	private Activity context;
	/**
	 * Static, so every AdActivity instance shares it. mHandler's message and the APK branch set it
	 * to true; while it is false, onKeyDown swallows the back key.
	 */
	private static volatile boolean isInit_OK = false;
	private String landingPageUrl;
	/**
	 * Filled from the "kt" extra; onStop sends each URL with "&time=<seconds open>" appended.
	 */
	private ArrayList<String> stopTrackUrls = new ArrayList<String>();
	private ArrayList<String> clickTrack = new ArrayList<String>();
	/**
	 * Set once on the page path; onStop divides the elapsed milliseconds by 1000, so 12 500 ms
	 * open gives time=12.
	 */
	private long openTime;
	/**
	 * Static and public: the row id of the download started in this page session. The download
	 * service is started only while it is 0, so later APK links only insert rows.
	 */
	public static long databaseId = 0;
	/**
	 * Copied from the Intent and passed unchanged to DownloadService as "dtimes".
	 */
	private int dtimes;
	/**
	 * When non-empty, any link tapped in the page is replaced by this URI if some app can handle
	 * it.
	 */
	private String ad_dplink;
	/**
	 * These lists stay null when their extra is absent, and insertDownloadRecord then leaves the
	 * matching Record fields unset.
	 */
	private ArrayList<String> downsucc;
	private ArrayList<String> installsucc;
	private ArrayList<String> appactive;
	private String appname;
	private String pkg;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		try {
			if (getIntent().hasExtra("dtimes")) {
				dtimes = getIntent().getIntExtra("dtimes", 0);
			}
			// With "action" present the activity only relays: "id" defaults to 0 when missing, and
			// no view is created.
			if (getIntent().hasExtra("action")) {
				sendClickTrack(getIntent().getStringArrayListExtra("track"));
				Intent intent = new Intent(context.getApplication(), DownloadService.class);
				intent.putExtra("action", "b");
				intent.putExtra("id", getIntent().getLongExtra("id", 0));
				intent.putExtra("dtimes", dtimes);
				context.getApplication().startService(intent);
				// Start and bind go through the Application context, so the service connection is
				// not held by this activity, which finishes right below.
				context.getApplication().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
				Utils.showToast(context, "正在下载中...请稍候!");
				if (!isFinishing()) {
					finish();
				}
				// The download is handed on; nothing of the landing page is set up.
				return;
			}

			// Resetting the shared statics makes a new page session block the back key again and
			// lets it start its own download.
			isInit_OK = false;
			databaseId = 0;
			// A window feature must be requested before setContentView, which runs further down,
			// or the window throws.
			getWindow().requestFeature(Window.FEATURE_PROGRESS);
			getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
			setProgressBarIndeterminateVisibility(true);
			setProgressBarVisibility(true);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			landingPageUrl = getIntent().getStringExtra("url");
			SDKLog.e("AdActivity:", "replace-lpg:" + landingPageUrl);
			// Delay in seconds before mHandler adds the extra close button; absent means 0 and an
			// immediate message, while st=5 gives 5000 ms.
			int time = getIntent().getIntExtra("st", 0);
			if (getIntent().hasExtra("track")) {
				clickTrack.addAll(getIntent().getStringArrayListExtra("track"));
				sendClickTrack(clickTrack);// 第一次发送点击上报。
			}
			if (getIntent().hasExtra("kt")) {
				stopTrackUrls.addAll(getIntent().getStringArrayListExtra("kt"));
			}
			if (getIntent().hasExtra("dplink")) {
				ad_dplink = getIntent().getStringExtra("dplink");
			}

			if (getIntent().hasExtra("downsucc ")) {
				// 空格
				downsucc = getIntent().getStringArrayListExtra("downsucc ");
			}
			if (getIntent().hasExtra("installsucc")) {
				installsucc = getIntent().getStringArrayListExtra("installsucc");
			}
			if (getIntent().hasExtra("appactive")) {
				appactive = getIntent().getStringArrayListExtra("appactive");
			}
			if (getIntent().hasExtra("appname")) {
				appname = getIntent().getStringExtra("appname");
			}
			if (getIntent().hasExtra("pkg")) {
				pkg = getIntent().getStringExtra("pkg");
			}

			// Start of the visible period measured by onStop; it is not reset when the activity
			// returns to the foreground.
			openTime = System.currentTimeMillis();

			// rl is the content root. relativeLayout must be assigned before mHandler's message
			// fires, because the handler adds its button there.
			FrameLayout rl = new FrameLayout(this);
			relativeLayout = new FrameLayout(this);
			FrameLayout.LayoutParams mPara = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			relativeLayout.setLayoutParams(mPara);
			adWebView = new WebView(this);
			adWebView.setAnimationCacheEnabled(true);
			adWebView.setDrawingCacheEnabled(true);
			adWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			adWebView.setHorizontalScrollBarEnabled(false);// 设置水平滚动条是否显示
			adWebView.setVerticalScrollBarEnabled(true);// 设置垂直滚动条是否显示。
			adWebView.setVerticalScrollbarOverlay(true);
			CookieManager.getInstance().setAcceptCookie(true);
			WebSettings settings = adWebView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setDefaultTextEncodingName("utf-8");
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setGeolocationEnabled(true);
			settings.setAllowFileAccess(true);
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setAllowUniversalAccessFromFileURLs(false);
			settings.setSupportZoom(false);
			settings.setBuiltInZoomControls(false);
			settings.setSaveFormData(true);
			// 设置缓存
			settings.setAppCacheEnabled(true);
			// Pages are always fetched from the network, even though the app cache is enabled and
			// sized below.
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			settings.setLightTouchEnabled(true);
			settings.setLoadWithOverviewMode(true);
			settings.setUseWideViewPort(true);
			settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			settings.setDomStorageEnabled(true);
			settings.setDatabaseEnabled(true);
			// Only below API 19 does WebView need an explicit database directory.
			if (Build.VERSION.SDK_INT < 19) {
				settings.setDatabasePath("/data/data/" + getPackageName() + "/databases/");
			}
			// 1024 * 1024 * 80 = 83 886 080 bytes.
			settings.setAppCacheMaxSize(1024 * 1024 * 80);
			File cacheDirectory = getCacheDir();
			if (cacheDirectory != null) {
				settings.setAppCachePath(cacheDirectory.getAbsolutePath());
			}
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			if (Build.VERSION.SDK_INT >= 16) {
				adWebView.setScrollBarSize(2);
				adWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			adWebView.setWebViewClient(new LPGClient());
			adWebView.setWebChromeClient(new LPGWebChromeClient());
			// Downloads the page starts, rather than link taps, arrive at onDownloadStart below.
			adWebView.setDownloadListener(this);
			adWebView.loadUrl(landingPageUrl);
			FrameLayout.LayoutParams mPara2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			relativeLayout.addView(adWebView, mPara2);
			// Top-right close button 26 dp square, so 52 px at density 2.0, with raw-pixel margins
			// of 25 top and 25 right. If the asset fails to load, the button is skipped and the
			// page still shows.
			try {
				DisplayMetrics metrics = this.getResources().getDisplayMetrics();
				float density = metrics.density;
				ImageButton img_btn_close = new ImageButton(this);
				img_btn_close.setBackground(PicUtils.loadImageFromAsserts(context, "uniplayad_close.png"));
				int right = (int) (density * 0);
				int left = (int) (density * 26);
				int top = 25;
				int bottom = (int) 0;
				FrameLayout.LayoutParams mPara3 = new FrameLayout.LayoutParams(left, left,
						Gravity.TOP | Gravity.RIGHT);
				mPara3.setMargins(right, top, 25, bottom);
				relativeLayout.addView(img_btn_close, mPara3);
				img_btn_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isFinishing()) {
							finish();
						}
					}
				});
			} catch (Exception e) {

			}
			rl.addView(relativeLayout);
			setContentView(rl);
			// Message 0 is what adds the top-left close button and sets isInit_OK.
			mHandler.sendEmptyMessageDelayed(0, time * 1000L);
			enableSystemUIAutoDimming();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each URL gets "&time=" appended, so it needs an existing query string: "...?a=1" with time
	 * 12 becomes "...?a=1&time=12". URLs go to the head of HttpUtil's queue, and exceptions,
	 * including a null list, are printed.
	 */
	public void sendTrack(ArrayList<String> track, long time) {
		try {
			for (String u : track) {
				String autoClick = u + "&time=" + time;
				HttpUtil.AddTaskToQueueHead(autoClick, 260, new ClickParser(), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs on every onStop, so leaving and returning sends the stop tracks again with the
		// total seconds since openTime.
		if (stopTrackUrls.size() > 0) {
			long time = (System.currentTimeMillis() - openTime) / 1000;
			sendTrack(stopTrackUrls, time);
		}
	}

	/**
	 * Same queueing as sendTrack, but each URL is sent unchanged.
	 */
	public void sendClickTrack(ArrayList<String> track) {
		try {
			for (String u : track) {
				SDKLog.e("info", "展示上报:" + u);
				HttpUtil.AddTaskToQueueHead(u, 260, new ClickParser(), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	FrameLayout relativeLayout;
	ImageButton closeButton;
	/**
	 * Created on the main thread, so messages run on the UI thread. Only what 0 is handled: it
	 * adds a 50 dp close button at top-left with margins of 15 px left and 25 px top. The finally
	 * block unblocks the back key even if the button could not be built.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				try {
					closeButton = new ImageButton(AdActivity.this);
					closeButton.setBackground(PicUtils.loadImageFromAsserts(context, "uniplayad_close.png"));
					closeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
					DisplayMetrics metrics = getResources().getDisplayMetrics();
					float density = metrics.density;
					int top = (int) (density * 0);
					int left = (int) (density * 50);
					FrameLayout.LayoutParams mPara = new FrameLayout.LayoutParams(left, left,
							Gravity.TOP | Gravity.LEFT);
					mPara.setMargins(15, 25, top, 0);
					relativeLayout.addView(closeButton, mPara);
					relativeLayout.requestLayout();
				} catch (Exception e) {

				} finally {
					isInit_OK = true;
				}
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before isInit_OK the back key is consumed without reaching super, so the activity stays
		// open. Afterwards it steps back through WebView history, and only with no history does
		// super handle it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isInit_OK) {
				return false;
			} else {
				if (adWebView.canGoBack()) {
					adWebView.goBack();
					return false;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Decides each link tap in this order: deep link, http/https (APK download or in-page load),
	 * tel/sms, then any other scheme as an external intent.
	 */
	private class LPGClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				SDKLog.e("AdActivity shouldOverrideUrlLoading -------------------", url + " ");
				// The listener is notified on every link tap, before any branch is chosen.
				if (VideoAd.getInstance().getOnVideoLPGListener() != null) {
					VideoAd.getInstance().getOnVideoLPGListener().onVideoLPGClickListener();
				}
				// The stored deep link wins over the tapped URL. If no app resolves it, handling
				// falls through to the URL itself.
				if (!TextUtils.isEmpty(ad_dplink)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad_dplink));
					if (intent != null) {
						if (Utils.deviceCanHandleIntent(context, intent)) {
							intent.setAction(Intent.ACTION_VIEW);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							context.startActivity(intent);
							if (!isFinishing()) {
								finish();
							}
							return true;
						}
					}
				}

				// A URL without a scheme makes getScheme() null, and the resulting exception ends
				// in the catch and super's result.
				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme().toLowerCase();
				if (scheme.equals("http") || scheme.equals("https")) {
					String path = uri.getPath().toLowerCase();
					SDKLog.e("AdActivity shouldOverrideUrlLoading", uri.getScheme() + " -->path:" + path + "-->isapk:"
							+ path.endsWith(".apk"));
					// 判断是否是apk
					if ((path.endsWith(".apk") || (path.contains(".apk") || Utils.isAPK(url)))) {
						// A record row is inserted on every APK tap, but the service gets an id
						// only when databaseId is still 0.
						long insertDownloadRecord = insertDownloadRecord(context, url);
						if (databaseId == 0) {
							databaseId = insertDownloadRecord;
							Utils.showToast(context, "正在下载中...请稍候!");
							Intent intent = new Intent(context.getApplication(), DownloadService.class);
							intent.putExtra("action", "b");
							intent.putExtra("id", insertDownloadRecord);
							intent.putExtra("dtimes", AdActivity.this.dtimes);
							context.getApplication().startService(intent);
							context.getApplication().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
						}
						isInit_OK = true;
						if (!isFinishing()) {
							finish();
						}
					} else {
						// Script that stretches every img in the current page to full width with
						// auto height, run before the new URL is loaded.
						view.loadUrl("javascript:var imgs = document.getElementsByTagName('img');for(var i = 0; i<imgs.length; i++){imgs[i].style.width = '100%';imgs[i].style.height = 'auto';}");
						view.loadUrl(url);
					}
					return false;
				} else {
					// tel and sms are handed to the system without a handler check; if none
					// exists, the exception is caught below.
					if (scheme.equals("tel")) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse(url));
						context.startActivity(intent);
						return true;
					} else if (scheme.equals("sms")) {

						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse(url));
						context.startActivity(intent);
						return true;
					} else {
						// Other schemes open externally and finish the activity when resolvable.
						// Otherwise the URL from Utils.getUrlFromDepLink is tried. True is
						// returned either way, so the WebView never loads the raw scheme.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						if (Utils.deviceCanHandleIntent(context, intent)) {
							context.startActivity(intent);
							if (!isFinishing()) {
								finish();
							}
							return true;
						} else {
							url = Utils.getUrlFromDepLink(url);
							Intent intent1 = new Intent();
							intent1.setAction(Intent.ACTION_VIEW);
							intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent1.setData(Uri.parse(url));
							intent1.addCategory(Intent.CATEGORY_BROWSABLE);
							intent1.setComponent(null);
							if (Utils.deviceCanHandleIntent(context, intent1)) {
								context.startActivity(intent1);
							}
							return true;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			SDKLog.e("onPageStarted", url);
		}
	}

	/**
	 * Builds a Record from the URL, the track lists joined by Utils.list2String, the app name and
	 * the package. It returns the id from DatabaseUtils.insertRecord, which callers store in
	 * databaseId. appactive and installsucc are also saved to PreferencesHelper under the URL.
	 */
	public long insertDownloadRecord(Context context, String url) {
		Record record = new Record();
		record.setUrl(url);
		if (downsucc != null) {
			record.setDownsucc(Utils.list2String(downsucc));
		}

		// A failure saving to preferences is swallowed, and the record is still inserted.
		try {
			if (appactive != null) {
				record.setAppactive(Utils.list2String(appactive));
				PreferencesHelper.getInstance(context).savaAppactive(record.getUrl(), Utils.list2String(appactive));
			}
			if (installsucc != null) {
				record.setInstallsucc(Utils.list2String(installsucc));
				PreferencesHelper.getInstance(context).savaInstallsucc(record.getUrl(), Utils.list2String(installsucc));
			}
		} catch (Throwable e) {
		}
		if (!Utils.stringIsEmpty(appname)) {
			record.setAppname(appname);
		}
		if (!Utils.stringIsEmpty(pkg)) {
			record.setPkgName(pkg);
		}
		long insertRecord = DatabaseUtils.insertRecord(context, record);
		return insertRecord;
	}

	private class LPGWebChromeClient extends WebChromeClient {
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// isDestroyed needs API 17, hence the TargetApi annotation.
			Log.e("onJsAlert " + isFinishing(), isDestroyed() + " onJsAlert:" + message);
			// The result is confirmed right after show(), so the page's script continues without
			// waiting for the button.
			if (!isDestroyed() && !isFinishing()) {
				new AlertDialog.Builder(AdActivity.this).setMessage(message)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						})
						.create().show();
				result.confirm();
				return true;
			} else {
				return true;
			}
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			// Every confirm() in the page is accepted automatically.
			Log.e("onJsConfirm", "onJsConfirm:" + message);
			result.confirm();
			return super.onJsConfirm(view, url, message, result);
		}

		/**
		 * Every prompt is confirmed without showing a dialog.
		 */
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			Log.e("onJsPrompt", "onJsPrompt:" + message);
			result.confirm();
			return super.onJsPrompt(view, url, message, message, result);
		}

		public void onReceivedTitle(WebView view, String title) {
			setTitle(title);
			super.onReceivedTitle(view, title);
		}

		public void onProgressChanged(WebView view, int newProgress) {
			setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}

		public void onGeolocationPermissionsHidePrompt() {
			super.onGeolocationPermissionsHidePrompt();
		}

		/**
		 * Asks the user for each origin, and the permission is never retained. A finishing
		 * activity denies the request at once.
		 */
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			super.onGeolocationPermissionsShowPrompt(origin, callback);
			if (isFinishing()) {
				callback.invoke(origin, false, false);
				return;
			}
			new AlertDialog.Builder(AdActivity.this).setMessage(origin + " 请求获取您的位置信息")
					.setPositiveButton("允许", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, true, false);
						}
					})
					.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, false, false);
						}
					})
					.setCancelable(false)
					.create().show();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Sets low-profile mode now and re-applies it 2 s after the system bars become fully visible
	 * (visibility 0).
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void enableSystemUIAutoDimming() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			final Handler handler = new Handler(Looper.getMainLooper());
			final Runnable r = new Runnable() {
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				public void run() {
					getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
				}
			};
			handler.post(r);
			getWindow().getDecorView()
					.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
						public void onSystemUiVisibilityChange(int visibility) {
							if (visibility == 0) {
								handler.postDelayed(r, 2000);
							}
						}
					});
		}
	}

	/**
	 * Same start-once logic as the APK branch, but without the listener call or the isInit_OK
	 * change; the activity finishes even when a download was already running.
	 */
	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		long insertDownloadRecord = insertDownloadRecord(context, url);
		if (databaseId == 0) {
			databaseId = insertDownloadRecord;
			Intent intent = new Intent(context.getApplication(), DownloadService.class);
			intent.putExtra("action", "b");
			intent.putExtra("id", insertDownloadRecord);
			intent.putExtra("dtimes", this.dtimes);
			context.getApplication().startService(intent);
			context.getApplication().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
			Utils.showToast(context, "正在下载中...请稍候!");
		}
		if (!isFinishing()) {
			finish();
		}
	}

	private DownloadService.DownloadBinder mDownloadBinder;
	/**
	 * Holds the service binder while bound, and null after a disconnect.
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

}
