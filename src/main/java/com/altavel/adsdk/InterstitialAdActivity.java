/*
 * Shows a full-screen ad in one of two modes, chosen in onCreate by whether the launching intent
 * carries a "vurl" extra. The video mode plays the video in VideoPlayerView and then reveals a
 * WebView end page; the non-video mode hosts the WebView supplied by an AdActivityContentWrapper
 * inside a dimmed frame. Clicks arrive through onTouch, the "wzad" JavaScript bridge, LPGClient or
 * onDownloadStart. When clktype is 1 they first queue task 263 with GdtParser and resume in
 * onResult or onError, which put the returned click id into the tracking lists. Targets go to a
 * deeplink, an APK download recorded in the database and passed to DownloadService, AdActivity, or
 * an ACTION_VIEW intent. Video callbacks drive the tracking lists and the VideoAd listeners, and a
 * broadcast with the com.altavel.adsdk.clocseInterstitialAdActivity action closes the screen.
 */
package com.altavel.adsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavel.adsdk.entity.GdtEntity;
import com.altavel.adsdk.entity.WordsEntity;
import com.altavel.adsdk.imagecache.AsyncImageLoader;
import com.altavel.adsdk.interf.ChangeHtml;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.parser.GdtParser;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.MD5;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.Record;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.ScreenUtil;
import com.altavel.adsdk.utils.Sharable;
import com.altavel.adsdk.utils.Utils;
import com.altavel.adsdk.video.Player;
import com.altavel.adsdk.video.VideoPlayerListener;
import com.altavel.adsdk.video.VideoPlayerView;
import com.altavel.adsdk.video.flyview.FlyView;
import com.altavel.adsdk.video.flyview.TextSprite;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * 
 * 视频相关界面
 */
public class InterstitialAdActivity extends Activity
		implements OnTouchListener,DownloadListener, ChangeHtml,TaskEntity.OnResultListener,
		VideoPlayerListener {
	/**
	 * Remembers which entry point started the pending click, ON_TOUCH or ON_DOWNLOADLISTENER, so
	 * that onResult and onError know whether to resume onTouchClick or onDownloadStartClick once
	 * task 263 returns; it stays -1 until the first click.
	 */
	private int clickType = -1;
	private final int ON_TOUCH = 0;
	private static final int ON_OVERRID = 1;
	private static final int ON_DOWNLOADLISTENER = 2;

	/**
	 * Set only in the non-video branch of onCreate, so a null value marks the video mode for
	 * onConfigurationChanged, the close button listener and the close receiver.
	 */
	private AdActivityContentWrapper adActivityContentWrapper = null;// 广告效果对象
	/**
	 * Extra key under which the start methods store the Sharable-wrapped AdActivityContentWrapper
	 * and under which the non-video branch of onCreate reads it back.
	 */
	public static final String CONTENT_WRAPPER_EXTRA = "AdActivityContentWrapper";// 广告效果参数

	private Context context;
	/**
	 * Root of the video layout; the logo, the sound toggle and the close button added after
	 * completion all go here, and onVideoComplete finds the logo here by its tag.
	 */
	FrameLayout contentView; 
	/**
	 * Non-video container centred in the dimmed root; it holds the wrapper's WebView, the
	 * countdown text and the close button, and onConfigurationChanged resizes it.
	 */
	private FrameLayout relativeLayout;
	private WebView adWebView; // 视频广告那个webview
	/**
	 * Holds adWebView and the optional iv_lpic image; it stays GONE while the video plays, and
	 * onVideoComplete makes it visible.
	 */
	private FrameLayout webViewLayout;// 最后一帧层
	/**
	 * Last playback position reported by onVideoProgress; sendProgressTrack writes it into the
	 * {_PLAYMSEC_} placeholder.
	 */
	private int currentPosition = 0;
	private String lurl;
	private String vhtml;
	private String vurl;
	private String vlpg;
	private int keep;
	/**
	 * Tracking URLs sent when the end page is clicked. onResult reassigns the whole list with
	 * click-id versions, so code that keeps a reference to the old list will not see the replaced
	 * URLs.
	 */
	public ArrayList<String> lpgclick = new ArrayList<String>();
	/**
	 * URLs already queued by sendProgressTrack, stored after placeholder substitution; an entry
	 * mapped to true is skipped, so each distinct URL is sent at most once per activity instance.
	 */
	public HashMap<String, Boolean> isSendLpgClick = new HashMap<String, Boolean>();
	public ArrayList<String> lpgclose = new ArrayList<String>();
	/**
	 * Sent once, through sendProgressTrack, by the first onVideoPlay callback.
	 */
	public ArrayList<String> vs = new ArrayList<String>();
	/**
	 * Sent by onVideoComplete through sendProgressTrack.
	 */
	public ArrayList<String> vc = new ArrayList<String>();
	/**
	 * Sent by onDestroy only when the video never reached completion.
	 */
	public ArrayList<String> vi = new ArrayList<String>();
	/**
	 * Sent by onVideoComplete through sendTrack, which does no placeholder substitution and no
	 * de-duplication.
	 */
	public ArrayList<String> imp = new ArrayList<String>();
	public ArrayList<String> cname = new ArrayList<String>();
	/**
	 * Like installsucc and appactive, this list is either copied into the download Record by
	 * insertDownloadRecord or forwarded to AdActivity by onTouchClick; onResult may replace its
	 * entries with click-id versions first.
	 */
	public ArrayList<String> downsucc = new ArrayList<String>();
	public ArrayList<String> installsucc = new ArrayList<String>();
	public ArrayList<String> appactive = new ArrayList<String>();
	private String ad_deeplink;
	public String md5;
	public String pkg;
	public String appname;
	public int sin;
	public int rpt;
	public String appicon;
	/**
	 * Asset index for PicUtils.loadImageFromAsserts. When that call returns null, the close button
	 * is replaced by the view built by Utils.getDrawCloseView.
	 */
	private int btnid = 0;
	/**
	 * Requested close-button size, passed to Utils.getBtnsz together with the density-scaled
	 * default; it keeps 26 when the intent has no btnsz extra.
	 */
	private int btnsz = 26;
	/**
	 * When this is 1 and vhtml holds the isbtn placeholder, onCreate exposes this activity to
	 * JavaScript as wzad instead of installing LPGClient; it also keeps the istouch tap listener
	 * off.
	 */
	private int isbtn = 0; // 写入 html 的 isbtn 参数
	private int dtimes;
	/**
	 * Stays -1 when the intent does not give a value; changeCloseTiem substitutes only positive
	 * values.
	 */
	private int closeTiem = -1;
	private String adLogo;
	/**
	 * When this is 1, every click first queues vlpg as task 263 with GdtParser and waits for
	 * onResult or onError; any other value opens the target at once.
	 */
	private int clktype;
	private boolean isPlayGame = false;
	/**
	 * Set by onTouchClick; once it is true, LPGClient.openMethod returns true without opening
	 * anything.
	 */
	private boolean isTouch = false;
	/**
	 * Once this is set, onResume and onPause leave the player alone, and onDestroy sends lpgclose
	 * instead of vi.
	 */
	private boolean isComplete = false; // 全局用于标记是否播放完成
	private VideoPlayerView videoPlayerView;
 
	/**
	 * Passed to GdtEntity.getDstlink when the destination returned by task 263 is chosen.
	 */
	private int noxy = 0;
	private String lpic;
	private int hidedtip=0;
	/**
	 * Makes the non-video page run getShowUrl() only the first time its load progress reaches 100.
	 */
	private boolean isShowUrl = true;
	private FlyView mNewsFlyView;
	/**
	 * Maps a playback position to tracking URLs; onVideoProgress sends a list only when the
	 * reported position equals its key exactly.
	 */
	public HashMap<Integer, ArrayList<String>> pt = new HashMap<Integer, ArrayList<String>>();
	public ArrayList<WordsEntity> words = new ArrayList<WordsEntity>();
	/**
	 * This is static, so every instance shares it. The video branch of onCreate resets it to 0,
	 * and each APK path starts a download only while it is still 0, then stores the new record id.
	 * A record is inserted on every APK click, but only the first click after a reset starts a
	 * download.
	 */
	public static long databaseId = 0;
	/**
	 * Kept so that onResult and onError can resume onDownloadStartClick with the original URL
	 * after task 263.
	 */
	private String onDownloadStart_url;
	/**
	 * Seconds before the non-video close button appears; handler message 1 counts it down once a
	 * second for the on-screen text.
	 */
	private int waitsec;
	private TextView tv_waitsec;
	private long tempTime;// 记录上次时间戳
	private DownloadService.DownloadBinder mDownloadBinder;
	/**
	 * Lets openMethod send the click tracking for ordinary http links only once per activity.
	 */
	private boolean isSendClick = true;
	/**
	 * When this is empty, video events go to VideoAd's VideoAdListener; otherwise they go to its
	 * OnVideoAdStateListener together with this id.
	 */
	private String altavelAppid;
	/**
	 * Created only when the video branch has vlpg and lpic but no vhtml or lurl; onVideoComplete
	 * shows it over adWebView if the image is in memory.
	 */
	private ImageView iv_lpic;
	/**
	 * Sound toggle created by initSound; onVideoComplete hides it.
	 */
	private CheckBox mCheckBox;
	private ClocseInterstitialAdActivityReceiver mClocseInterstitialAdActivityReceiver;

	/**
	 * 启动插屏广告界面
	 * 
	 * @param context
	 * @param ad 广告内容
	 */
	public static void startActivity(Context context, AdActivityContentWrapper ad) {
		// Delegates to the three-argument form with no extra bundle.
		startActivity(context, ad, null);

	}

	/**
	 * 启动插屏广告界面，附带额外数据
	 * 
	 * @param context
	 * @param ad 广告内容
	 * @param bd 额外数据
	 */
	public static void startPushActivity(Context context, AdActivityContentWrapper ad, Bundle bd) {
		// Builds the same intent as startActivity(Context, AdActivityContentWrapper, Bundle).
		// FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start it.
		Intent intent = new Intent(context, InterstitialAdActivity.class);
		// 如果收到push的额外数据，设置之
		if (bd != null) {
			// The push extras are copied first, so a CONTENT_WRAPPER_EXTRA key among them is
			// overwritten by the wrapper put in next.
			intent.putExtras(bd);
		}
		intent.putExtra(CONTENT_WRAPPER_EXTRA, new Sharable(ad, CONTENT_WRAPPER_EXTRA));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 启动插屏广告界面，附带额外数据
	 * 
	 * @param context
	 * @param ad 广告内容
	 * @param bd 额外数据
	 */
	public static void startActivity(Context context, AdActivityContentWrapper ad, Bundle bd) {
		Intent intent = new Intent(context, InterstitialAdActivity.class);
		// 如果收到push的额外数据，设置之
		if (bd != null) {
			intent.putExtras(bd);
		}
		// The wrapper travels as a Sharable parcelable that the non-video branch of onCreate
		// unwraps with obj(). Unless bd carries a vurl extra, onCreate takes that non-video
		// branch.
		intent.putExtra(CONTENT_WRAPPER_EXTRA, new Sharable(ad, CONTENT_WRAPPER_EXTRA));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// 获取bundle数据
		if (getIntent().hasExtra("vurl")) {
			// Everything in this block builds the video layout, and any Throwable escaping it
			// finishes the activity.
			try {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

				// requestFeature has to run before setContentView, which comes later in this
				// branch.
				getWindow().requestFeature(Window.FEATURE_NO_TITLE);

				if (getIntent().hasExtra("vurl")) {
					vurl = getIntent().getStringExtra("vurl");
				}
				// finish only takes effect after onCreate returns, so with an empty vurl the rest
				// of the setup still runs.
				if (TextUtils.isEmpty(vurl) && !isFinishing()) {
					finish();
				}
				// Reset here so that the first APK click of this video ad can start a download
				// whatever an earlier instance left in the shared static.
				databaseId = 0;

				if (getIntent().hasExtra("vhtml")) {
					vhtml = getIntent().getStringExtra("vhtml");
				}
				
				if (getIntent().hasExtra("lpg")) {
					vlpg = getIntent().getStringExtra("lpg");
				}

				if (getIntent().hasExtra("lpgclick")) {
					// getStringArrayListExtra returns null when the key holds another type; addAll
					// would then throw, and the outer catch would finish the activity.
					lpgclick.addAll(getIntent().getStringArrayListExtra("lpgclick"));
				}

				if (getIntent().hasExtra("lpgclose")) {
					lpgclose.addAll(getIntent().getStringArrayListExtra("lpgclose"));
				}

				if (getIntent().hasExtra("vs")) {
					vs.addAll(getIntent().getStringArrayListExtra("vs"));
				}

				if (getIntent().hasExtra("vc")) {
					vc.addAll(getIntent().getStringArrayListExtra("vc"));
				}

				if (getIntent().hasExtra("vi")) {
					vi.addAll(getIntent().getStringArrayListExtra("vi"));
				}

				if (getIntent().hasExtra("imp")) {
					imp.addAll(getIntent().getStringArrayListExtra("imp"));
				}
				if (getIntent().hasExtra("keep")) {
					keep = getIntent().getIntExtra("keep", 0);
				}

				if (getIntent().hasExtra("lurl")) {
					lurl = getIntent().getStringExtra("lurl");
				}
				
				if (getIntent().hasExtra("adLogo")) {
					adLogo = getIntent().getStringExtra("adLogo");
				}
				
				if (getIntent().hasExtra("closeTiem")) {
					closeTiem = getIntent().getIntExtra("closeTiem", -1);
				}

				if (getIntent().hasExtra(ParserTags.clktype)) {
					clktype = getIntent().getIntExtra(ParserTags.clktype, 0);
				}

				if (getIntent().hasExtra("playgame")) {
					isPlayGame = getIntent().getBooleanExtra("playgame", false);
				}

				if (getIntent().hasExtra(ParserTags.ad_deeplink)) {
					ad_deeplink = getIntent().getStringExtra(ParserTags.ad_deeplink);
				}

				if (getIntent().hasExtra(ParserTags.words)) {
					// This cast is unchecked; a value of another type throws here, or later inside
					// the loop over words.
					words = (ArrayList<WordsEntity>) getIntent().getSerializableExtra(ParserTags.words);
				}
				if (getIntent().hasExtra("btnid")) {
					btnid = getIntent().getIntExtra("btnid", 0);
				}
				if (getIntent().hasExtra("btnsz")) {
					// Overwritten only when the extra exists, so the default of 26 stands
					// otherwise.
					btnsz = getIntent().getIntExtra("btnsz", 0);
				}
	 
				if (getIntent().hasExtra("isbtn")) {
					isbtn = getIntent().getIntExtra("isbtn", 0);
				}
				
				if (getIntent().hasExtra("dtimes")) {
					dtimes = getIntent().getIntExtra("dtimes", 0);
				}
				
				if (getIntent().hasExtra("noxy")) {
					noxy = getIntent().getIntExtra("noxy", 0);
				}
				if (getIntent().hasExtra("uniplayappid")) {
					altavelAppid = getIntent().getStringExtra("uniplayappid");
				}
				if (getIntent().hasExtra("lpic")) {
					lpic = getIntent().getStringExtra("lpic");
				}
				if (getIntent().hasExtra("hidedtip")) {
					hidedtip = getIntent().getIntExtra("hidedtip",0);
				}
				contentView = new FrameLayout(this);
				contentView.setBackgroundColor(Color.BLACK);

				isComplete = false; // 初始化

				webViewLayout = new FrameLayout(this);
				adWebView = new WebView(this);
				adWebView.setAnimationCacheEnabled(true);
				adWebView.setDrawingCacheEnabled(true);
				adWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
				adWebView.setHorizontalScrollBarEnabled(false);
				adWebView.setVerticalScrollBarEnabled(true);
				adWebView.setVerticalScrollbarOverlay(true);
				CookieManager.getInstance().setAcceptCookie(true);

				WebSettings webSettings = adWebView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setDefaultTextEncodingName("utf-8");
				webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
				webSettings.setGeolocationEnabled(true);
				webSettings.setAllowFileAccess(false);
				webSettings.setSupportZoom(true);
				webSettings.setBuiltInZoomControls(true);
				webSettings.setSaveFormData(true);
				webSettings.setAppCacheEnabled(true);
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				webSettings.setLightTouchEnabled(true);
				webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
				webSettings.setUseWideViewPort(true);
				webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
				webSettings.setDomStorageEnabled(true);
				webSettings.setDatabaseEnabled(true);
				// Below API 19 the WebView database path is set explicitly to the app's databases
				// directory.
				if (Build.VERSION.SDK_INT < 19)
					webSettings.setDatabasePath("/data/data/" + getPackageName() + "/databases/");
				webSettings.setAppCacheMaxSize(1024 * 1024 * 80);// 设置缓冲大小，我们设定缓冲大小为80M
				File appCacheDir = getCacheDir();
				if (appCacheDir != null) {
					webSettings.setAppCachePath(appCacheDir.getAbsolutePath());
				}
				webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
				if (Build.VERSION.SDK_INT >= 16) {
					adWebView.setScrollBarSize(2);
					adWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
				// The bridge and the LPGClient/LPGWebChromeClient pair exclude each other. Pages
				// with the placeholder and isbtn 1 report clicks by calling wzad.downloadlpg(),
				// and all other pages have link clicks routed through LPGClient. The test runs on
				// the raw vhtml, before changeYes replaces the placeholder.
				if(isbtn==1&&vhtml!=null&&!vhtml.isEmpty()&&vhtml.contains("isbtn = \"_ISBTN_\"")){
					adWebView.addJavascriptInterface(this, "wzad");
				}else{
					adWebView.setWebViewClient(new LPGClient());
					adWebView.setWebChromeClient(new LPGWebChromeClient());
				}
				
				// Set in both cases above, so every download request from adWebView reaches
				// onDownloadStart.
				adWebView.setDownloadListener(this);
				
				// The end page is chosen in this order: vhtml if present, else lurl, else a
				// preload of lpic when both vlpg and lpic are set. A vlpg on its own is loaded
				// later by onVideoComplete.
				if (!Utils.stringIsEmpty(vhtml)) {
					vhtml=changeCloseTiem(closeTiem,vhtml);
					vhtml=changeAdLogo(adLogo,vhtml);
					vhtml=changeYes(vhtml);
					SDKLog.e("info", this.getClass().getName()+ "html:"+vhtml);
					adWebView.loadDataWithBaseURL("", vhtml, "text/html", "UTF-8", ""); //加载html
				} else if (!Utils.stringIsEmpty(lurl)) {
					// The lurl page runs with no WebViewClient, so LPGClient never sees its
					// navigations and the WebView hands links to the system instead.
					adWebView.setWebViewClient(null);
					adWebView.loadUrl(lurl);
				}else if(!Utils.stringIsEmpty(vlpg)&&!Utils.stringIsEmpty(lpic)){
					SDKLog.e("info",this.getClass().getName()+"  缓存lpic-:"+lpic);
					try {
						//初始化
						AsyncImageLoader.getInstance().init(context)
								.setCache2File(true)
								.setCachedDir(DownloadService.DL_PATH);

						//设置预先缓存
						AsyncImageLoader.getInstance().preLoadNextImage(lpic);
						iv_lpic = new ImageView(context);
						FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
						param.gravity = Gravity.CENTER;
					}catch (Throwable t){
						t.printStackTrace();
						SDKLog.e("info","lpic-err:"+t.getMessage());
					}
				}
				
				// The player is created in both layouts; playback starts further down, once the
				// views are in place.
				videoPlayerView = new VideoPlayerView(this);
				videoPlayerView.setLayoutParams(
						new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

				// In play-game mode the player sits above the WebView in a vertical LinearLayout
				// with both visible at once, and the orientation is forced to portrait unless it
				// is already landscape.
				if (isPlayGame) {
					if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					layout.addView(videoPlayerView,
							new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					layout.addView(adWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					contentView.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
				} else {
					FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT);

					// Otherwise the WebView layer is added first and hidden, so the player and the
					// fly-text view added after it cover the screen until onVideoComplete.
					webViewLayout.addView(adWebView, param);
					if (null != iv_lpic) {
						webViewLayout.addView(iv_lpic, param);
						iv_lpic.setVisibility(View.GONE);
					}
					webViewLayout.setVisibility(View.GONE);
					contentView.addView(webViewLayout,
							new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));

					// 飞字
					mNewsFlyView = new FlyView(context);
					mNewsFlyView.setDrawingCacheEnabled(false);
					int color;
					ArrayList<TextSprite> textSprites = new ArrayList<TextSprite>();
					// A colour that Color.parseColor rejects, such as "red1", throws
					// IllegalArgumentException and falls back to opaque white "#ffffffff".
					for (int i = 0; i < words.size(); i++) {
						try {
							color = Color.parseColor(words.get(i).getC());
						} catch (IllegalArgumentException err) {
							color = Color.parseColor("#ffffffff");
						}
						textSprites.add(new TextSprite("", words.get(i).getW(), color));
					}

					mNewsFlyView.init(context, textSprites, 60, 4);
					mNewsFlyView.setLayoutParams(
							new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
					contentView.addView(videoPlayerView,
							new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
					contentView.addView(mNewsFlyView,
							new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				}

				// A file named by the MD5 of vurl under DownloadService.DL_PATH is played when it
				// exists; otherwise vurl is played directly.
				File file = new File(DownloadService.DL_PATH + MD5.getMD5(vurl));
				if (file.exists()) {
					videoPlayerView.playAd(file.getPath());
				} else {
					videoPlayerView.playAd(vurl);
				}
				// The callback routes onVideoPlay, onVideoProgress, onVideoComplete and the other
				// VideoPlayerListener events to this activity.
				videoPlayerView.addCallback(this);
			
			
				try { 
					// Built now, but in video mode it joins contentView only when handler message
					// 0 runs after completion.
					closeButton = new ImageButton(this);  
					closeButton.setBackground(PicUtils.loadImageFromAsserts(context, btnid));   
					closeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!isFinishing()) {
								finish();
							}
						}
					});
				} catch (Exception e) {
				}
				
				
				// From this point contentView is attached, and the views added below are drawn
				// over the player.
				this.setContentView(contentView);
				if (keep != 0) {
				}

				// The key has a trailing space, matching the spelling onTouchClick uses when it
				// forwards the list to AdActivity.
				if (getIntent().hasExtra("downsucc ")) {
					downsucc.addAll(getIntent().getStringArrayListExtra("downsucc "));
				}
				if (getIntent().hasExtra("installsucc")) {
					installsucc.addAll(getIntent().getStringArrayListExtra("installsucc"));
				}
				if (getIntent().hasExtra("appactive")) {
					appactive.addAll(getIntent().getStringArrayListExtra("appactive"));
				}
				if (getIntent().hasExtra("cname")) {
					cname.addAll(getIntent().getStringArrayListExtra("cname"));
				}

				if (getIntent().hasExtra("sin")) {
					sin = getIntent().getIntExtra("sin", 0);
				}
				if (getIntent().hasExtra("md5")) {
					md5 = getIntent().getStringExtra("md5");
				}
				if (getIntent().hasExtra("rpt")) {
					rpt = getIntent().getIntExtra("rpt", 0);
				}
				if (getIntent().hasExtra("appname")) {
					appname = getIntent().getStringExtra("appname");
				}
				if (getIntent().hasExtra("appicon")) {
					appicon = getIntent().getStringExtra("appicon");
				}
				if (getIntent().hasExtra("pt")) {
					pt = (HashMap<Integer, ArrayList<String>>) getIntent().getSerializableExtra("pt");
				}
				if (getIntent().hasExtra("pkg")) {
					pkg = getIntent().getStringExtra("pkg");
				}
				// The istouch listener, this.onTouch, treats any tap on adWebView as a click, but
				// only when isbtn is not 1. Otherwise the anonymous listener just stores the down
				// and up coordinates that Utils.replaceXY later receives, and it returns false so
				// the page still gets the event.
				if (getIntent().hasExtra("istouch") && getIntent().getIntExtra("istouch", 0) == 1&&isbtn!=1) {
					adWebView.setOnTouchListener(this);
				} else {
					adWebView.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								dx = event.getX();
								dy = event.getY();
								break;
							case MotionEvent.ACTION_UP:
								ux = event.getX();
								uy = event.getY();
								break;
							}
							return false;
						}
					});
				}
				
				// hidelogo 为 0 时显示LOGO
				if (getIntent().hasExtra("hidelogo") && getIntent().getIntExtra("hidelogo", 0) ==0) {
					// The logo appears only when hidelogo is present and equals 0, so a missing
					// extra hides it.
					try {
						DisplayMetrics dm = this.getResources().getDisplayMetrics();
						ImageView img = new ImageView(context);
						// A byte-array logo takes precedence over the bundled assets. Otherwise
						// logoid 0 and 2 each pick their own asset, and any other value, or no
						// logoid at all, uses uniplayad_logo_jl.png.
						if (getIntent().hasExtra("video_topleft_logo")) {
							byte[] buffer = getIntent().getByteArrayExtra("video_topleft_logo");
							Bitmap bmp = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
							img.setImageBitmap(bmp);
						} else {
							Intent intent = getIntent();
							 
							if (intent.hasExtra("logoid")) {
								int logoid = intent.getIntExtra("logoid", 1);
								 
								try {
									img.setBackgroundColor(Color.parseColor("#79000000"));
									img.setPadding(10, 2, 10, 2);
								} catch (Exception e) {
								}
								 
								if (logoid == 0) {
									img.setImageDrawable(PicUtils.loadImageFromAsserts(context, "uniplayad_logo.png"));
								} else if (logoid == 1) {
									img.setImageDrawable(PicUtils.loadImageFromAsserts(context, "uniplayad_logo_jl.png"));
								}else if (logoid == 2) {
									img.setImageDrawable(PicUtils.loadImageFromAsserts(context, "uniplayad_logo_ejl.png"));
								}  else {
									img.setImageDrawable(PicUtils.loadImageFromAsserts(context, "uniplayad_logo_jl.png"));
								}
							}else{
								try {
									img.setBackgroundColor(Color.parseColor("#79000000"));
									img.setPadding(10, 2, 10, 2);
								} catch (Exception e) {
								}
								img.setImageDrawable(PicUtils.loadImageFromAsserts(context, "uniplayad_logo_jl.png"));
							}
						}

						// density times 0 is always 0, so only the 15 px top and left margins
						// apply to the 200 by 80 px logo.
						int t_x = (int) (dm.density * 0);

						FrameLayout.LayoutParams left_top_param = new FrameLayout.LayoutParams(200, 80,
								Gravity.TOP | Gravity.LEFT);
						left_top_param.setMargins(15, 15, t_x, t_x);
						// onVideoComplete uses this tag to find and remove the logo.
						img.setTag("logoImage");
						contentView.addView(img, left_top_param);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} catch (Throwable t) {
				// Any failure while building the video layout closes the activity.
				if (!isFinishing()) {
					finish();
				}
			}
		} else {
			// 非视频的插屏广告
			try {
				// The non-video branch needs CONTENT_WRAPPER_EXTRA in the extras. Missing extras
				// or a missing wrapper make the getParcelable result or sharable null, the next
				// dereference throws, and the catch finishes the activity.
				Bundle bd = getIntent().getExtras();
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

				getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				FrameLayout contentView_scanManager = new FrameLayout(this);
				// Alpha 120 of 255 gives a semi-transparent black backdrop around the centred ad.
				contentView_scanManager.setBackgroundColor(Color.argb(120,0,0,0));
				relativeLayout = new FrameLayout(this);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
				relativeLayout.setLayoutParams(params);
				Sharable sharable = (Sharable) bd.getParcelable(CONTENT_WRAPPER_EXTRA);
				if (getIntent().hasExtra("waitsec")) {
					waitsec = getIntent().getIntExtra("waitsec", 0);
				}
				if (getIntent().hasExtra("noxy")) {
					noxy = getIntent().getIntExtra("noxy", 0);
				}
				if (getIntent().hasExtra("uniplayappid")) {
					altavelAppid = getIntent().getStringExtra("uniplayappid");
				}
				adActivityContentWrapper = (AdActivityContentWrapper) sharable.obj();
				View mWebview = adActivityContentWrapper.getContentView(this);
				ViewGroup.LayoutParams contentLayoutParams = adActivityContentWrapper.getContentLayoutParams();
				relativeLayout.addView(mWebview, contentLayoutParams);

				// The cast requires the wrapper's content view to be a WebView; any other type
				// throws and finishes the activity.
				final WebView webView= (WebView)mWebview;
				webView.setWebChromeClient(new WebChromeClient(){
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						super.onProgressChanged(view, newProgress);
						SDKLog.e(this.getClass().getName(), "xxxxx-onProgressChanged;"+newProgress);
						if (newProgress == 100) {

							// 页面加载完成后执行一次 getShowUrl 脚本
							if(isShowUrl){
								webView.loadUrl("javascript:getShowUrl()");
								isShowUrl=false;
								SDKLog.e(this.getClass().getName(), "xxxxx-javascript:getShowUrl()");
							}

						}
					}
				});

				DisplayMetrics dm = getResources().getDisplayMetrics();
				try {
					closeButton = new ImageButton(this);
					closeButton.setBackground(PicUtils.loadImageFromAsserts(context, btnid));
				} catch (Throwable e) {
					Log.d(this.getClass().getName(),"Create closebutton err:"+e.getMessage());
				}

				int margin = (int) (dm.density * 0);
				// CLOSE_BUTTON is scaled to pixels by density, then Utils.getBtnsz combines it
				// with the intent's btnsz to give the square button size.
				int default_btnsz=(int) (Constants.CLOSE_BUTTON * dm.density) ;
				int real_btnsz=Utils.getBtnsz(default_btnsz,this.btnsz,dm.density);
				LayoutParams button_frame = new FrameLayout.LayoutParams(real_btnsz, real_btnsz, Gravity.RIGHT | Gravity.TOP);
				button_frame.setMargins(margin, margin, margin, margin);

				// With waitsec above 0 the close button is held back. A countdown text appears,
				// handler message 1 updates it every second, and after waitsec × 1000 ms a
				// Runnable adds the button and removes the text; for waitsec 5 the button appears
				// after 5000 ms.
				if(waitsec>0) {
					try {
						tv_waitsec = new TextView(context);
						tv_waitsec.setText(waitsec + "秒");
						tv_waitsec.setTextColor(Color.WHITE);
						tv_waitsec.setTag("tv_waitsec");
						tv_waitsec.setPadding(0,0,5,5);
						FrameLayout.LayoutParams waitsec_frame = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
						relativeLayout.addView(tv_waitsec, waitsec_frame);

						mHandler.sendEmptyMessageDelayed(1, 1000);
						mHandler.postDelayed(new Runnable() {
							public void run() {
								try {
									// If the asset image is missing, a drawn close view built from
									// btnsz replaces closeButton before it is added.
									if(null==PicUtils.loadImageFromAsserts(InterstitialAdActivity.this,btnid)){
										relativeLayout.removeView(closeButton);
										closeButton=Utils.getDrawCloseView(InterstitialAdActivity.this,btnsz);
									}
								}catch (Throwable t){

								}
								relativeLayout.addView(closeButton, button_frame);
								relativeLayout.removeView(tv_waitsec);
							}
						}, waitsec * 1000);
					} catch (Exception e) {
					}
				}else{
					try{
						if(null==PicUtils.loadImageFromAsserts(this,btnid)){
							contentView_scanManager.removeView(closeButton);
							closeButton=Utils.getDrawCloseView(this,btnsz);
						}
					}catch (Throwable t){
					}
					relativeLayout.addView(closeButton, button_frame);
				}

				// The listener is attached to whatever view closeButton refers to at this moment.
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isFinishing()) {
							finish();
						}
						// stopContent runs right after finish is requested, so the wrapper's
						// content stops while the activity is still finishing.
						if (adActivityContentWrapper != null) {
							adActivityContentWrapper.stopContent();
						}
					}
				});
				contentView_scanManager.addView(relativeLayout);
				setContentView(contentView_scanManager);
			} catch (Throwable t) {
				if (!isFinishing()) {
					finish();
				}
			}
		}

		try {
			// Runs in both modes. In the non-video mode videoPlayerView is null, so initSound
			// creates the checkbox but never adds it to a layout.
			initSound();
			//广播接收器
			if (mClocseInterstitialAdActivityReceiver == null) {
				mClocseInterstitialAdActivityReceiver = new ClocseInterstitialAdActivityReceiver();
			}
			// Registered on every create and unregistered in onDestroy; a broadcast with this
			// action finishes the activity through ClocseInterstitialAdActivityReceiver.
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.altavel.adsdk.clocseInterstitialAdActivity");
			registerReceiver(mClocseInterstitialAdActivityReceiver, filter);
		} catch (Throwable t) {
		}

	}

	@JavascriptInterface
	public void downloadlpg() {
		// Page JavaScript calls this as wzad.downloadlpg(), and it runs on the WebView's
		// JavaScript thread rather than the UI thread. It follows onTouch's ACTION_UP path:
		// clktype 1 waits for task 263, and any other value calls onTouchClick at once.
		SDKLog.e("info", this.getClass().getName() + "downloadlpg");
		clickType = ON_TOUCH;
		if (clktype == 1) {
			HttpUtil.AddTaskToQueueHead(vlpg, 263, new GdtParser(), this);
		} else {
			onTouchClick();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Resizing applies only to the non-video wrapper layout and only while
		// Constants.video_interstitia_full is 0.
		try {
			if(Constants.video_interstitia_full==0&&adActivityContentWrapper!=null&&relativeLayout!=null){
				Intent intent = this.getIntent();
					if (null != intent) {
						// 广告宽高
						int posw = intent.getIntExtra("adw", -1);
						int posh = intent.getIntExtra("adh", -1);

						// In any orientation other than landscape, when adw and adh are both
						// positive, the wrapper view and relativeLayout get that size centred, and
						// the countdown text is re-added at the top left.
						if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
							if (posw > 0 && posh > 0) {

									View mWebview = adActivityContentWrapper.getContentView(this);

									FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(posw, posh, Gravity.CENTER);
									DisplayMetrics dm = this.getResources().getDisplayMetrics();
									int default_btnsz=(int) (Constants.CLOSE_BUTTON * dm.density) ;
									int real_btnsz=Utils.getBtnsz(default_btnsz,this.btnsz,dm.density);
									TextView textView= (TextView) relativeLayout.findViewWithTag("tv_waitsec");
									if(null!=textView){
										relativeLayout.removeView(textView);
										FrameLayout.LayoutParams waitsec_frame = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
												FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
										textView.setLayoutParams(waitsec_frame);
										relativeLayout.addView(textView,waitsec_frame);
									}

									relativeLayout.setLayoutParams(params);
									mWebview.setLayoutParams(params);


							}

						} else {
							// In landscape the layout changes only when the video_interstitia_full
							// extra is true; the view and container are then stretched to the
							// screen size from ScreenUtil.
							boolean video_interstitia_full = intent.getBooleanExtra("video_interstitia_full", false);
							if (video_interstitia_full) {
								View mWebview = adActivityContentWrapper.getContentView(this);
								FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context), Gravity.CENTER);
								DisplayMetrics dm = this.getResources().getDisplayMetrics();
								int default_btnsz=(int) (Constants.CLOSE_BUTTON * dm.density) ;
								int real_btnsz=Utils.getBtnsz(default_btnsz,this.btnsz,dm.density);

								TextView textView= (TextView) relativeLayout.findViewWithTag("tv_waitsec");
								if(null!=textView){
									relativeLayout.removeView(textView);
									FrameLayout.LayoutParams waitsec_frame = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
											FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
									textView.setLayoutParams(waitsec_frame);
									relativeLayout.addView(textView,waitsec_frame);
								}

								mWebview.setLayoutParams(params);
								relativeLayout.setLayoutParams(params);
							}
						}
					}

			}
		}catch (Throwable t){
		}
		// super runs last and outside the try, so a failure while resizing never skips it.
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 关闭广播接收器
	 */
	class ClocseInterstitialAdActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			// finish is requested first and then the wrapper's content is stopped; a broadcast
			// that arrives while the activity is already finishing does nothing.
			try{
			if (!isFinishing()) {
				finish();
				if (adActivityContentWrapper != null) {
					adActivityContentWrapper.stopContent();
				}
			}
			}catch (Throwable t){
				t.printStackTrace();
			}
		}

	}
	private void initSound(){
		// Both flags start false and become true only when their extras equal exactly 1.
		boolean ismute = false;
		boolean issuona = false;
		if (getIntent().hasExtra(ParserTags.ismute)) {
			ismute = getIntent().getIntExtra(ParserTags.ismute, 0) == 1 ? true : false;
		}
		if (getIntent().hasExtra(ParserTags.issuona)) {
			issuona = getIntent().getIntExtra(ParserTags.issuona, 0) == 1 ? true : false;
		}

		mCheckBox = new CheckBox(this);
		mCheckBox.setBottom(0);
		mCheckBox.setButtonDrawable(0);
		mCheckBox.setBackground(PicUtils.loadImageFromAsserts(context, "uniplayad_sound.png"));
		mCheckBox.setChecked(false);
		// videoPlayerView is null in the non-video mode, so the checkbox is never shown there.
		if (videoPlayerView != null) {
			// System-volume playback is the starting state, and it is also what unchecking the
			// toggle restores.
			videoPlayerView.setSysMute();
			// With issuona the checkbox is a two-way toggle that starts muted if ismute is set.
			// With ismute alone it is a one-shot button that restores sound and hides itself. With
			// neither flag it is never added.
			if (issuona) {
				if (ismute) {
					videoPlayerView.setMute();
					mCheckBox.setBackground(PicUtils.loadImageFromAsserts(context, "uniplayad_mute.png"));
					mCheckBox.setChecked(true);
				}
				mCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							mCheckBox.setBackground(PicUtils.loadImageFromAsserts(context, "uniplayad_mute.png"));
							videoPlayerView.setMute();
						} else {
							mCheckBox.setBackground(PicUtils.loadImageFromAsserts(context, "uniplayad_sound.png"));
							videoPlayerView.setSysMute();
						}
					}
				});

				DisplayMetrics dm = this.getResources().getDisplayMetrics();
				int margin = (int) (dm.density * 0);
				 
				int default_btnsz=(int) (Constants.CLOSE_BUTTON * dm.density) ;
				int real_btnsz=Utils.getBtnsz(default_btnsz,this.btnsz,dm.density);
				LayoutParams button_frame = new FrameLayout.LayoutParams(real_btnsz, real_btnsz, Gravity.RIGHT | Gravity.TOP);
				// margin is 0, so the toggle sits in the top-right corner, the same corner the
				// close button later takes; onVideoComplete hides the toggle before that button is
				// added.
				button_frame.setMargins(0, margin, margin, 0);
				contentView.addView(mCheckBox, button_frame);
			} else if (ismute) {
				videoPlayerView.setMute();
				mCheckBox.setBackground(PicUtils.loadImageFromAsserts(context, "uniplayad_mute.png"));
				mCheckBox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						videoPlayerView.setSysMute();
						mCheckBox.setVisibility(View.GONE);
					}
				});
				DisplayMetrics dm = this.getResources().getDisplayMetrics();
				int margin = (int) (dm.density * 0);
				int default_btnsz=(int) (Constants.CLOSE_BUTTON * dm.density) ;
				int real_btnsz=Utils.getBtnsz(default_btnsz,this.btnsz,dm.density);
				LayoutParams button_frame = new FrameLayout.LayoutParams(real_btnsz, real_btnsz, Gravity.RIGHT | Gravity.TOP);
				button_frame.setMargins(0, margin, margin, 0);
				contentView.addView(mCheckBox, button_frame);
			}
		}
	}

	@Override
	public String changeCloseTiem(int t,String html) {
		// Only a positive t replaces {_CLOSE-TIME_}, so t=5 gives "5", while -1, 0 or a negative
		// value leave the placeholder in the HTML. Callers pass non-empty HTML, because contains
		// would throw on null.
		if(t!=-1&&t>0&&html.contains("{_CLOSE-TIME_}")){
			SDKLog.e("info",this.getClass().getName()+"replaceHtmlTimeAndLogo-setCloseTiem:"+t);
			html=html.replace("{_CLOSE-TIME_}",t+"");
		}
		return html;
	}

	@Override
	public String changeAdLogo(String logo,String html) {
		// A null or empty logo leaves {_AD-LOGO_} in the HTML.
		if(!TextUtils.isEmpty(logo)&&html.contains("{_AD-LOGO_}")){
			SDKLog.e("info",this.getClass().getName()+"replaceHtmlTimeAndLogo-AD_LOGO:"+logo);
			html=html.replace("{_AD-LOGO_}",logo);
		}
		return html;
	}
	public  String changeYes(String html){
		// Sets the nsdk marker to "yes" and writes the current isbtn value, so isbtn 1 gives isbtn
		// = "1". String.replace changes every occurrence.
		if(html.contains("nsdk = \"_NEWSDK_\"")){
			html=html.replace("nsdk = \"_NEWSDK_\"", "nsdk = \"yes\"");
		}
		if(html.contains("isbtn = \"_ISBTN_\"")){
			html=html.replace("isbtn = \"_ISBTN_\"","isbtn = \""+isbtn+"\"");
		}
		SDKLog.e("info",this.getClass().getName()+"changeYeshtml:"+html);
		return html;
	}

	/**
	 * 添加完成时间
	 */
	private long getAddTime(int sec) {
		// nextInt(1000) % 810 gives 0 to 809 ms of jitter on top of a fixed 1000 ms plus sec
		// seconds, so sec=3 yields 4000 to 4809.
		Random random = new Random();
		long addTime = random.nextInt(1000);
		addTime = addTime % 810;
		long renewTime = 1000 + addTime + sec * 1000;
		// 维持一个300毫秒的最小值
		if (tempTime != 0 && (tempTime - renewTime) < 300) {
			// Reached when a previous value exists and sits less than 300 ms above the new one, or
			// below it. Then 300 is added and tempTime keeps its old value; for example tempTime
			// 4500 and renewTime 4300 differ by 200, so 4600 is returned.
			renewTime = renewTime + 300;
		} else {
			tempTime = renewTime;
		}
		return renewTime;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back is consumed while adWebView has history to go back through; all other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(adWebView!=null&&adWebView.canGoBack()==true){
				adWebView.goBack();
				return true;
			}else{
				return false;
			}
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Coordinates of the last ACTION_DOWN (dx, dy) and ACTION_UP (ux, uy) on adWebView; they are
	 * passed with each URL to Utils.replaceXY.
	 */
	float dx;
	float ux;
	float dy;
	float uy;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			// Only touches on adWebView with a non-empty vlpg count. The click fires on ACTION_UP
			// after both points are stored, and false is returned so the WebView still handles the
			// touch.
			if (v == adWebView) {
				if (!TextUtils.isEmpty(vlpg)) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						dx = event.getX();
						dy = event.getY();
						break;
					case MotionEvent.ACTION_UP:

						ux = event.getX();
						uy = event.getY();

						clickType = ON_TOUCH;
						if (clktype == 1) {
							HttpUtil.AddTaskToQueueHead(vlpg, 263, new GdtParser(), this);
						} else {
							onTouchClick();
						}
						break;
					}
				}
			}
		} catch (Exception e) {

		}

		return false;
	}

	private void onTouchClick() {

		try {

			// Once this is set, LPGClient.openMethod stops acting on navigations.
			isTouch = true;
			
			SDKLog.e(this.getClass().getName(), "替换lpg-前"+vlpg);
			// vlpg itself is rewritten, so later uses such as the iv_lpic tap see the substituted
			// URL.
			vlpg = Utils.replaceXY(vlpg, dx, dy, ux, uy, this.getClass().getName());
			SDKLog.e(this.getClass().getName(), this.getClass().getName()+"--替换lpg-后--:"+vlpg);
			
			 Uri parceUrl=Uri.parse(vlpg);
			 // A vlpg without a scheme gives null here, and the resulting exception lands in the
			 // catch, so nothing opens.
			 String protocol = parceUrl.getScheme().toLowerCase();
			// lpgclick is sent before the target is chosen, so it is reported even when no app can
			// handle the final intent.
			sendProgressTrack(lpgclick);// 将所有的tag点击发送到网址监测！
			Constants.click_send = lpgclick;

			Intent intent = null;
			// A deeplink that some installed app resolves wins over vlpg; if none resolves, vlpg
			// is routed by its scheme.
			if (!TextUtils.isEmpty(ad_deeplink)) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad_deeplink));
			}
			if (intent != null && Utils.deviceCanHandleIntent(context, intent)) {
				intent.setAction(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				startActivity(intent);
				if (!isFinishing()) {
					finish();
				}
			} else if(protocol.equals("http")|| protocol.equals("https") ){
				String path=parceUrl.getPath().toLowerCase();
				// http(s) URLs whose path ends in .apk, or that Utils.isAPK accepts, become a
				// download record. The download starts only while databaseId is 0, and
				// startDownLoad then finishes the activity.
				if (path.endsWith(".apk")||Utils.isAPK(vlpg)) {
					long id = insertDownloadRecord(context, vlpg);

					if (databaseId == 0) {
						databaseId = id;
						SDKLog.e("info",this.getClass().getName()+ "--上报onTouch lpgclick--");
						if (VideoAd.getInstance().getOnVideoLPGListener()!=null) {
							//videoplay全屏广告下载类型的点击
							VideoAd.getInstance().getOnVideoLPGListener().onVideoLPGClickListener();
						}
						startDownLoad(id);
					}
					return;
				}else{ // 常规的链接
					// Other http(s) links open in AdActivity along with the deeplink, the
					// follow-up tracking lists, the app name, the package and dtimes, and this
					// activity finishes.
					Intent intent2 = new Intent(context, AdActivity.class);
					intent2.putExtra("url", vlpg);
					if (!TextUtils.isEmpty(ad_deeplink)) {
						intent2.putExtra("dplink", ad_deeplink);
					}
					//超链接跳转到AdActivity设置超链接下载完成和安装完成等上报
					if (!downsucc.isEmpty()) {
						intent2.putExtra("downsucc ", downsucc);
					}
					if (!installsucc.isEmpty()) {
						intent2.putExtra("installsucc", installsucc);
					}
					if (!appactive.isEmpty()) {
						intent2.putExtra("appactive", appactive);
					}
					if (!Utils.stringIsEmpty(appname)){
						intent2.putExtra("appname", appname);
					}
					if (!Utils.stringIsEmpty(pkg)){
						intent2.putExtra("pkg", pkg);
					}
					intent2.putExtra("dtimes", dtimes);
					context.startActivity(intent2);
					if (!isFinishing()) {
						finish();
					}
				}


			}
 
			else {

				// Any other scheme goes through Utils.getUrlFromDepLink and opens with ACTION_VIEW
				// only when some activity can handle it; otherwise this activity stays open.
				vlpg=Utils.getUrlFromDepLink(vlpg);

				Intent tmp_intent = new Intent();
				tmp_intent.setAction(Intent.ACTION_VIEW);
				tmp_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				tmp_intent.setData(Uri.parse(vlpg));
				if(Utils.deviceCanHandleIntent(context,tmp_intent)){
					context.startActivity(tmp_intent);
					if (!isFinishing()) {
						finish();
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResult(Object obj) {
		// Resumes a click that was held back for task 263.
		TaskEntity taskEntity = (TaskEntity) obj;
		if (263 == taskEntity.taskId) {
			GdtEntity entity = (GdtEntity) taskEntity.outObject;
			SDKLog.e("clktype", "替换前 ----:" + lpgclick.toString());

			// Only ret "0" with a click id makes Utils.replaceClickId rewrite lpgclick, downsucc,
			// installsucc and appactive. Otherwise the lists stay unchanged and the click still
			// goes ahead.
			if (!TextUtils.isEmpty(entity.getRet()) && entity.getRet().equals("0")
					&& !TextUtils.isEmpty(entity.getClickid())) {
				SDKLog.e("clktype", "-----  替换 ----:");
				lpgclick = Utils.replaceClickId(lpgclick, entity.getClickid());
				downsucc = Utils.replaceClickId(downsucc, entity.getClickid());
				installsucc = Utils.replaceClickId(installsucc, entity.getClickid());
				appactive = Utils.replaceClickId(appactive, entity.getClickid());
			}
			SDKLog.e("clktype", "替换后 ----:" + lpgclick.toString());
			if (clickType == ON_TOUCH) {
				// A non-empty getDstlink(noxy) replaces vlpg before onTouchClick runs; an empty
				// one keeps the original link.
				if (!TextUtils.isEmpty(entity.getDstlink(noxy)))
					vlpg = entity.getDstlink(noxy);
				onTouchClick();
			}
			if (clickType == ON_DOWNLOADLISTENER) {
				if (!TextUtils.isEmpty(entity.getDstlink(noxy)))
					onDownloadStart_url = entity.getDstlink(noxy);
				onDownloadStartClick(onDownloadStart_url);
			}

		}
	}

	@Override
	public void onError(Object obj) {
		// On failure the click goes ahead with the unchanged lists and URL.
		TaskEntity taskEntity = (TaskEntity) obj;
		if (263 == taskEntity.taskId) {
			if (clickType == ON_TOUCH) {
				onTouchClick();
			}
			if (clickType == ON_DOWNLOADLISTENER) {
				onDownloadStartClick(onDownloadStart_url);
			}
		}

	}

	/**
	 * 广告webview覆写方法
	 *
	 */
	private class LPGClient extends WebViewClient implements TaskEntity.OnResultListener {

		/**
		 * URL and view of the latest intercepted navigation, kept so that onResult or onError can
		 * finish routing it after task 263.
		 */
		private String url;
		private WebView view;

		@SuppressLint("DefaultLocale")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			SDKLog.e("clktype", "ad.clktype ----:" + clktype);
			this.view = view;
			this.url = url;
			// With clktype 1 the navigation goes on with the default handling now, and openMethod
			// runs later from onResult or onError. The task is queued with vlpg, not with the
			// clicked url.
			if (clktype == 1) {
				HttpUtil.AddTaskToQueueHead(vlpg, 263, new GdtParser(), this);
				return super.shouldOverrideUrlLoading(view, url);
			} else {
				return openMethod(lpgclick);
			}
		}

		private boolean openMethod(ArrayList<String> tagLists) {
			try {

				SDKLog.e("shouldOverrideUrlLoading", this.url);
				SDKLog.e("info",this.getClass()
                        .getName() + "--上报openMethod lpgclick--");
                // After a touch click the navigation is swallowed by returning true.
                if (isTouch) {
                    return true;
                }
                // A deeplink that some installed app resolves is opened, tagLists is sent, and the
                // activity finishes.
                if (!TextUtils.isEmpty(ad_deeplink)) {
                	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad_deeplink));
                	if (intent != null && Utils.deviceCanHandleIntent(context, intent)) {
                		intent.setAction(Intent.ACTION_VIEW);
                		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                		context.startActivity(intent);
                		sendProgressTrack(tagLists);// 将所有的tag点击发送到网址监测！
                		if (!isFinishing()) {
    						finish();
                		}
                		return true;
            		}
				}
				
                Uri parceUrl=Uri.parse(url);
				String protocol = parceUrl.getScheme().toLowerCase();
						
				 if (protocol.equals("http")
						|| protocol.equals("https")) {
					 	String path=parceUrl.getPath().toLowerCase();
					 	// This test is broader than onTouchClick's: any path containing .apk
					 	// counts as a download.
					 	if (path.endsWith(".apk")||path.contains(".apk")||Utils.isAPK(url)) {
					 		long id = insertDownloadRecord(context, url);
							if (databaseId == 0) {
								databaseId = id;
								if (VideoAd.getInstance().getOnVideoLPGListener()!=null) {
									VideoAd.getInstance().getOnVideoLPGListener().onVideoLPGClickListener();
								}
								sendProgressTrack(tagLists);// 将所有的tag点击发送到网址监测！
								Constants.click_send = tagLists;
								startDownLoad(id);
							}
							// When called from shouldOverrideUrlLoading, false lets the WebView
							// also load the URL; from onResult the return value is ignored.
							return false;
						}else{ 
							if(isSendClick){
								isSendClick=false;
								Constants.click_send = tagLists;
								sendProgressTrack(tagLists);// 将所有的tag点击发送到网址监测！
							}
							// A script stretches every img to full width before the URL is loaded
							// explicitly; the isSendClick check above sends the click tracking
							// only once.
							view.loadUrl("javascript:var imgs = document.getElementsByTagName('img');"
									+ "for(var i = 0; i<imgs.length; i++){imgs[i].style.width = '100%';imgs[i].style.height = 'auto';}");
							view.loadUrl(url);
							return false;
						}
				} else if (protocol.equals("tel")) {
						// tel and sms links open through ACTION_VIEW without a resolve check and
						// leave this activity open.
						Constants.click_send = tagLists;
						sendProgressTrack(tagLists);// 将所有的tag点击发送到网址监测！
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse(url));
						context.startActivity(intent);
						return true;
				}else if (protocol.equals("sms")) {
					Constants.click_send = tagLists;
					sendProgressTrack(tagLists);// 将所有的tag点击发送到网址监测！
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse(url));
					context.startActivity(intent);
					return true;
				}else {
					// Any other scheme is tried directly first, then in the form returned by
					// Utils.getUrlFromDepLink. If neither resolves, nothing opens, but true is
					// still returned so the WebView does not load the URL.
					Constants.click_send = tagLists;
					sendProgressTrack(tagLists);// 将所有的tag点击发送到网址监测！

					 Intent tmp_intent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					if(Utils.deviceCanHandleIntent(context,tmp_intent)){
						context.startActivity(tmp_intent);
						if (!isFinishing()) {
							finish();
						}
					}else {
						url=Utils.getUrlFromDepLink(url);
						Intent intent2 = new Intent();
						intent2.setAction(Intent.ACTION_VIEW);
						intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent2.setData(Uri.parse(url));
						if(Utils.deviceCanHandleIntent(context,intent2)){
							context.startActivity(intent2);
							if (!isFinishing()) {
								finish();
							}
						}
					}
        			return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only when an exception was caught above.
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

		@Override
		public void onResult(Object obj) {
			TaskEntity taskEntity = (TaskEntity) obj;
			if (263 == taskEntity.taskId) {
				GdtEntity entity = (GdtEntity) taskEntity.outObject;
				SDKLog.e("clktype", "替换前 ----:" + lpgclick.toString());
				// tagLists receives copies of lpgclick with __CLICK_ID__ replaced by the returned
				// id. The fields are reassigned as well, so later sends also use the click-id
				// versions.
				ArrayList<String> tagLists = new ArrayList<String>();
				if (!TextUtils.isEmpty(entity.getRet()) && entity.getRet().equals("0")
						&& !TextUtils.isEmpty(entity.getClickid())) {

					SDKLog.e("clktype", "-----  替换 ----:");
					for (String s : lpgclick) {
						tagLists.add(s.replaceAll("__CLICK_ID__", entity.getClickid()));
					}
					lpgclick = Utils.replaceClickId(lpgclick, entity.getClickid());
					downsucc = Utils.replaceClickId(downsucc, entity.getClickid());
					installsucc = Utils.replaceClickId(installsucc, entity.getClickid());
					appactive = Utils.replaceClickId(appactive, entity.getClickid());
					// A non-empty destination link replaces the stored url that openMethod then
					// routes.
					if (!TextUtils.isEmpty(entity.getDstlink(noxy)))
						url = entity.getDstlink(noxy);
				} else {
					// Without a valid click id, the original lpgclick list is reported.
					tagLists = lpgclick;
				}
				SDKLog.e("clktype", "替换后 ----:" + tagLists.toString());
				openMethod(tagLists);
			}

		}

		@Override
		public void onError(Object obj) {
			TaskEntity taskEntity = (TaskEntity) obj;
			if (263 == taskEntity.taskId) {
				openMethod(lpgclick);
			}

		}

	}

	/**
	 * WebChromeClient，处理js弹窗
	 *
	 */
	private class LPGWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// Once the activity is destroyed or finishing, true is returned without showing a
			// dialog.
			if (InterstitialAdActivity.this.isDestroyed() || isFinishing()) {
				return true;
			}
			new AlertDialog.Builder(InterstitialAdActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setMessage(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
			// The result is confirmed straight away, so the page's script goes on without waiting
			// for the dialog's button.
			result.confirm();
			return true;
		};

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			// The confirm is answered as accepted before super runs.
			result.confirm();
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			result.confirm();
			return super.onJsPrompt(view, url, message, message, result);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Page titles and load progress are mirrored onto the activity window.
			InterstitialAdActivity.this.setTitle(title);
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			InterstitialAdActivity.this.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onGeolocationPermissionsHidePrompt() {
			super.onGeolocationPermissionsHidePrompt();
		}

		/**
		 * 定位权限设置
		 */
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			super.onGeolocationPermissionsShowPrompt(origin, callback);
			// The user is not asked, so no page is given the location.
			callback.invoke(origin, false, false);
		}

	}

	/**
	 * Receives the DownloadService binder into mDownloadBinder and clears it on disconnect.
	 */
	private DownloadServiceConnection mConnection = new DownloadServiceConnection();

	/**
	 * 请求服务
	 * 
	 * @param id
	 */
	private void startDownLoad(long id) {
		
		Utils.showToast(context, "正在下载中...请稍候!");
		// The service is started and bound through the application context, so the binding does
		// not depend on this activity, which finishes right after.
		Intent intent = new Intent(context.getApplicationContext(), DownloadService.class);
		intent.putExtra("action", "b");
		intent.putExtra("id", id);
		intent.putExtra("isdown", true);
		intent.putExtra("dtimes", dtimes);
		intent.putExtra("hidedtip", hidedtip);
		intent.putExtra("pkg", pkg);
		context.getApplicationContext().startService(intent);
		context.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		if(!isFinishing()){
			finish();
		}
	}

	/**
	 * 添加下载任务到数据库
	 */
	public long insertDownloadRecord(Context context, String url) {
		// Builds a Record from the install metadata. installsucc and appactive are also saved in
		// PreferencesHelper keyed by the URL, and a failure there is ignored. The returned
		// database id is what callers compare with databaseId.
		Record ent = new Record();
		ent.setUrl(url);
		if(!TextUtils.isEmpty(pkg)){
			ent.setPkgName(pkg);
		}
		ent.setCname(Utils.list2String(cname));
		ent.setDownsucc(Utils.list2String(downsucc));
		try{
			if (!Utils.stringIsEmpty(Utils.list2String(installsucc))) {
				PreferencesHelper.getInstance(context).savaInstallsucc(ent.getUrl(),Utils.list2String(installsucc));
				ent.setInstallsucc(Utils.list2String(installsucc));
			}
			if (!Utils.stringIsEmpty(Utils.list2String(appactive))) {
				PreferencesHelper.getInstance(context).savaAppactive(ent.getUrl(),Utils.list2String(appactive));
				ent.setAppactive(Utils.list2String(appactive));
			}
		}catch (Throwable err){
		}

		ent.setApkmd5(md5);
		ent.setSin(sin);
		ent.setRpt(rpt);
		ent.setAppname(appname);
		ent.setAppicon(appicon);
		ent.setReportTasksFlag(0);
		long id = DatabaseUtils.insertRecord(context, ent);
		SDKLog.e("------------------------", id + " iddd ");
		return id;
	}

	private class DownloadServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mDownloadBinder = (DownloadService.DownloadBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mDownloadBinder = null;
		}

	}

	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) { // 重要函数,下载。
		SDKLog.e("onDownloadStart", url);
		// Stores the source so that a clktype 1 lookup can resume in onDownloadStartClick; task
		// 263 is queued with vlpg, not with the download URL.
		clickType = ON_DOWNLOADLISTENER;
		onDownloadStart_url = url;
		if (clktype == 1) {
			HttpUtil.AddTaskToQueueHead(vlpg, 263, new GdtParser(), this);
		} else {
			onDownloadStartClick(url);
		}

	}

	private void onDownloadStartClick(String url) {
		try {
			Uri parceUrl=Uri.parse(url);
			String protocol = parceUrl.getScheme().toLowerCase();
			if (protocol.equals("http")
					|| protocol.equals("https")) {
				String path=parceUrl.getPath().toLowerCase();
				// Only http(s) URLs that look like APKs start a download; every other URL is
				// ignored and the activity stays open.
				if (path.endsWith(".apk")||Utils.isAPK(url)) {
					long id = insertDownloadRecord(context, url);
					if (databaseId == 0) {
						databaseId = id;
						SDKLog.e("info",this.getClass().getName()+ "--onDownloadStart lpgclick--");
						sendProgressTrack(lpgclick);// 将所有的tag点击发送到网址监测！
						Constants.click_send = lpgclick;
						startDownLoad(id);
					}
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onVideoClick(Player player) {
	}

	@Override
	public void onVideoComplete(Player player) {
		try {
			if (mCheckBox != null) {
				mCheckBox.setVisibility(View.GONE);
			}
			// Set first, so onResume and onPause stop touching the player and onDestroy sends
			// lpgclose.
			isComplete = true;
			
			// 上报完成地址
			SDKLog.e("info",this.getClass()
					.getName()
					+ "--sendTrack vc上报--");
			sendProgressTrack(vc);
			 

			// Normal mode swaps the player for the end page, while play-game mode restarts the
			// video instead.
			if (!isPlayGame) {
				mNewsFlyView.stop();
				mNewsFlyView.setVisibility(View.GONE);
				videoPlayerView.setVisibility(View.GONE);
 
				adWebView.requestFocus();
				adWebView.requestLayout();

				// Image end page: when lpic was preloaded into memory, it is shown over an
				// invisible adWebView and a tap loads vlpg; otherwise vlpg loads straight away.
				if (!Utils.stringIsEmpty(lpic)&&Utils.stringIsEmpty(lurl) && Utils.stringIsEmpty(vhtml)&&!Utils.stringIsEmpty(vlpg)) {
					if(null!=iv_lpic&&null!=AsyncImageLoader.getInstance().getBitmapFromMemory(lpic)){
						iv_lpic.setBackgroundColor(Color.parseColor("#ffffff"));
						iv_lpic.setImageBitmap(AsyncImageLoader.getInstance().getBitmapFromMemory(lpic));
						iv_lpic.setVisibility(View.VISIBLE);
						iv_lpic.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								adWebView.loadUrl(vlpg);
							}
						});
						adWebView.setVisibility(View.INVISIBLE);
						SDKLog.e("info","lpic 图片或者控件不为空:"+lpic);
					}else{
						SDKLog.e("info","lpic 图片或者控件为空:"+lpic);
						adWebView.loadUrl(vlpg);
					}
				}
				// vlpg alone, with no lurl, vhtml or lpic, loads directly.
				if (Utils.stringIsEmpty(lurl) && Utils.stringIsEmpty(vhtml) && Utils.stringIsEmpty(lpic)&&!Utils.stringIsEmpty(vlpg)) {
					adWebView.loadUrl(vlpg);
				}

				SDKLog.e("info","onVideoComplete:"+adWebView.getUrl()
						+"---cangoback:"+adWebView.canGoBack());

				// A page with a URL other than about:blank is reloaded before the layer becomes
				// visible.
				if (!Utils.stringIsEmpty(adWebView.getUrl()) && !adWebView.getUrl().endsWith("about:blank")) {
					adWebView.reload();
				}
				webViewLayout.setVisibility(View.VISIBLE);

			} else {
				videoPlayerView.start();
			}

			SDKLog.e("info",this.getClass()
					.getName() +"--sendTrack imp上报--");
			// imp goes through sendTrack, so it has no placeholder substitution or de-duplication.
			sendTrack(imp);

			ImageView img = (ImageView) contentView.findViewWithTag("logoImage");
			if (null != img) {
				contentView.removeView(img);
			}

			// With no end-page content at all, the activity closes right after the video.
			if (Utils.stringIsEmpty(lurl) && Utils.stringIsEmpty(vhtml) && Utils.stringIsEmpty(lpic) && Utils.stringIsEmpty(vlpg)) {
				if (!isFinishing()) {
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// Posting from finally means handler message 0 adds the close button even when
			// something above threw.
			mHandler.sendEmptyMessageDelayed(0,0);
		}

	}

	@Override
	public void onVideoError(Player player) {
		// The failure goes to whichever VideoAd listener altavelAppid selects, and then the
		// activity closes.
		if (Utils.stringIsEmpty(altavelAppid)) {
			if (VideoAd.getInstance().getVideoAdListener() != null) {
				VideoAd.getInstance().getVideoAdListener().onVideoAdFailed("播放失败");
			}
		} else {
			if (VideoAd.getInstance().getOnVideoAdStateListener() != null) {
				VideoAd.getInstance().getOnVideoAdStateListener().onVideoAdFailed("播放失败",altavelAppid);
			}
		}

		if (!isFinishing()) {
			finish();
		}
	}

	@Override
	public void onVideoPause(Player player) {
	}

	@Override
	public void onVideoResume(Player player) {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		try {
			super.onWindowFocusChanged(hasFocus);
		} catch (Throwable t) {

		}
	}

	@Override
	protected void onResume() {
		try {
			if (videoPlayerView != null) {
				// After completion the player is left alone, so the finished video is not resumed.
				if (!isComplete) {
					videoPlayerView.resume();
				}
			}
			if (null != mNewsFlyView) {
				mNewsFlyView.setPause(false);
			}
		} catch (Throwable t) {

		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		try {
			if (videoPlayerView != null) {
				if (!isComplete) {
					videoPlayerView.pause();
				}
			}
			if (null != mNewsFlyView) {
				mNewsFlyView.setPause(true);
			}
		} catch (Throwable t) {

		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {
			if (null != videoPlayerView) {
				// Completion decides what is sent: lpgclose and onVideoAdComplete, or vi when the
				// video ended early. In both cases playback stops and onVideoAdClose follows.
				if (isComplete) {
					sendProgressTrack(lpgclose);
					if (Utils.stringIsEmpty(altavelAppid)) {
						if (VideoAd.getInstance().getVideoAdListener() != null) {
							VideoAd.getInstance().getVideoAdListener().onVideoAdComplete();
						}
					} else {
						if (VideoAd.getInstance().getOnVideoAdStateListener() != null) {
							VideoAd.getInstance().getOnVideoAdStateListener().onVideoAdComplete(altavelAppid);
						}
					}
				} else {
					sendProgressTrack(vi);// 将所有的tag点击发送到网址监测！
				}
				videoPlayerView.stopAd();
				videoPlayerView = null;
				if (Utils.stringIsEmpty(altavelAppid)) {
					if (VideoAd.getInstance().getVideoAdListener() != null) {
						VideoAd.getInstance().getVideoAdListener().onVideoAdClose();
					}
				} else {
					if (VideoAd.getInstance().getOnVideoAdStateListener() != null) {
						VideoAd.getInstance().getOnVideoAdStateListener().onVideoAdClose(altavelAppid);
					}
				}
			}
			if (null != mNewsFlyView) {
				mNewsFlyView.stop();
			}
			System.gc();
		} catch (Throwable t) {

		}
		//增加广播接收器销毁
		if (mClocseInterstitialAdActivityReceiver != null) {
			try {
				unregisterReceiver(mClocseInterstitialAdActivityReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		super.onDestroy();
	}
	/**
	 * Makes the start event and the vs tracking happen only on the first onVideoPlay, not again
	 * after a pause.
	 */
	boolean isStart = false;
	@Override
	public void onVideoPlay(Player player) {

		if (!isStart) {
			if (Utils.stringIsEmpty(altavelAppid)) {
				if (VideoAd.getInstance().getVideoAdListener() != null) {
					VideoAd.getInstance().getVideoAdListener().onVideoAdStart();
				}
			} else {
				if (VideoAd.getInstance().getOnVideoAdStateListener() != null) {
					VideoAd.getInstance().getOnVideoAdStateListener().onVideoAdStart(altavelAppid);
				}
			}
			SDKLog.e("info",this.getClass().getName()+ "--开始播放上报 vs--");
			sendProgressTrack(vs);
			isStart = true;
		}
	}
	
	public void sendProgressTrack(ArrayList<String> ArrayString) {
		try {
			for (String url : ArrayString) {
				
				// Each URL gets {_PLAYMSEC_} replaced by currentPosition (15000 gives "15000") and
				// then passes through Utils.replaceXY with the touch coordinates. De-duplication
				// is checked on the substituted result, so the same template sent at another
				// position counts as new.
				url = url.replace("{_PLAYMSEC_}", this.currentPosition + "");
				
				url = Utils.replaceXY(url, dx, dy, ux, uy, this.getClass().getName());
				

				SDKLog.e("info",this.getClass().getName()+ "--sendProgressTrack上报--:"+url);
				SDKLog.e("sendProgressTrack ", url);
				//重复的不进行上报
				if (isSendLpgClick.containsKey(url)&&isSendLpgClick.get(url)) {
					continue;
				}else {
					isSendLpgClick.put(url, true);
				}
				
				// Queued as task 260 with ClickParser and no listener, so this activity is never
				// told the outcome.
				HttpUtil.AddTaskToQueueHead( url, 260,
						new ClickParser(), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendTrack(ArrayList<String> ArrayString) {
		try {
			// URLs are queued exactly as given, with no substitution and no de-duplication.
			for (String url : ArrayString) {
				SDKLog.e("info",this.getClass().getName()+ "上报的url:"+url);
				HttpUtil.AddTaskToQueueHead( url, 260,
						new ClickParser(), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onVideoProgress(Player player, int currentPosition, int duration) {
		this.currentPosition = currentPosition;
		if (Utils.stringIsEmpty(altavelAppid)) {
			if (VideoAd.getInstance().getVideoAdListener() != null) {
				VideoAd.getInstance().getVideoAdListener().onVideoAdProgress(currentPosition,duration);
			}
		} else {
			if (VideoAd.getInstance().getOnVideoAdStateListener() != null) {
				VideoAd.getInstance().getOnVideoAdStateListener().onVideoAdProgress(currentPosition,duration,altavelAppid);
			}
		}
		try {
			// pt keys must equal a reported position exactly, so a position that skips a key sends
			// nothing for that key.
			if (pt.containsKey(currentPosition)) {
				ArrayList<String> url = pt.get(currentPosition);
				SDKLog.e("info",this.getClass().getName()+ "--进度上报--");
				sendTrack(url);
			}
			if (keep != 0) {

			} else {
				if (currentPosition >= duration / 3) {
				}
			}

		} catch (Exception e) {
			
		}
	}
	  /**
	   * Shared by both modes: in the non-video mode it is added to relativeLayout, and in video
	   * mode handler message 0 adds it to contentView.
	   */
	  View closeButton;

	@Override
	public void onVideoVolumeChanged(Player player, int newVolume) {
	}
	/**
	 * Created with the activity on the main thread, so its messages run on the UI thread.
	 */
	Handler mHandler =new Handler(){
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what){
				// Message 0 adds the close button to the video layout after completion, 12 px from
				// the top and right edges.
				case 0:
					try {
						DisplayMetrics dm = getResources().getDisplayMetrics();
						final int margin = (int) (dm.density * 0);
						int isbtn_default_btnsz=(int) (Constants.CLOSE_BUTTON * dm.density) ;
						int isbtn_real_btnsz=Utils.getBtnsz(isbtn_default_btnsz,btnsz,dm.density);
						LayoutParams button_frame = new FrameLayout.LayoutParams(isbtn_real_btnsz, isbtn_real_btnsz, Gravity.RIGHT | Gravity.TOP);

						button_frame.setMargins(margin, 12, 12, margin);

						try{
							if(null==PicUtils.loadImageFromAsserts(InterstitialAdActivity.this,btnid)){
								contentView.removeView(closeButton);
								closeButton=Utils.getDrawCloseView(InterstitialAdActivity.this,btnsz);
							}

						}catch (Throwable t){

						}
						contentView.addView(closeButton, button_frame);
						contentView.requestLayout();
					}catch (Exception e){

					}

					break;
				// Message 1 decrements waitsec and pads single digits, so 10 becomes 9 and shows
				// "09秒". It reschedules itself every second until waitsec drops below 0 or
				// tv_waitsec is null.
				case 1:
					try {
						if(waitsec>=0&&null!=tv_waitsec){
							waitsec=waitsec-1;

							if(waitsec<10){
								tv_waitsec.setText("0"+waitsec+"秒");
							}else {
								tv_waitsec.setText(waitsec+"秒");
							}
							mHandler.sendEmptyMessageDelayed(1,1000);
						}

					}catch (Exception e){

					}

					break;
				default:
					break;
			}
		}
	};

}
