/*
 * Loads, shows and reports a web-based interstitial ad. A request goes from loadInterstitialAd
 * through the HTTP queue as task 259. onResult then builds a WZAdWebView from the returned
 * AdEntity, and AdViewCallback marks the ad ready once the page finishes loading.
 * showInterstitialAd hands that view to InterstitialAdActivity inside an AdActivityContentWrapper
 * that sizes it for the screen, then sends the impression URLs. adViewState, isLoaded,
 * frontWebView and adEntity are shared by these steps, so a plain show has to follow a finished
 * load; the overloads that take an AdEntity, and showPushInterstitialAd, skip the request and
 * render the given entity directly.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.api.AltavelAdAPI;
import com.altavel.adsdk.basic.RuleManage;
import com.altavel.adsdk.interf.ChangeHtml;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.utils.NetworkUtil;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.ScreenUtil;
import com.altavel.adsdk.utils.Utils;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 全屏广告
 */
public class InterstitialAd  implements ChangeHtml,TaskEntity.OnResultListener {
	
	private Context context;
	/**
	 * -1 means not chosen yet; every constructor path and init replace it with
	 * AdSize.getFixInterstitial(), and the size methods below read it through
	 * AdSize.getAdWidth/getAdHeight.
	 */
	private int adSize = -1; 	//大小
	private String altavelAppid;			//appid
	/**
	 * The same slot key, "interst", is used for the config switch, the rule check, the request
	 * body and the per-slot preference counters.
	 */
	private String altavelSlotid="interst"; 	//广告位id
	
	/**
	 * Request_State is set when a request is sent. It goes back to Default_State on any failure,
	 * or when AdViewCallback sees the page finish, and while it is set both a new load and the
	 * plain show are refused.
	 */
	protected int adViewState; 			//广告条请求状态
	/**
	 * True only between AdViewCallback.onWebViewLoadFinish and the next show or load, which clear
	 * it.
	 */
	private boolean isLoaded; 				//是否加载完成
	
	/**
	 * Replaced on every fetch and every entity-based show; the content wrappers return whatever
	 * view is here when the activity asks for it.
	 */
	protected WZAdWebView frontWebView; // 广告页面
	/**
	 * Created in init and shared by every web view this instance builds, so its callback field
	 * decides who receives page-load and click events.
	 */
	private AdWebClient adWebClient;
	
	/**
	 * Only the constructor that takes an app id and an InterstitialAdStateListener fills the
	 * second listener, and only the appid overload of showInterstitialAd reports to it.
	 */
	private InterstitialAdListener interstitialAdListener; //监听器
	private InterstitialAdStateListener interstitialAdStateListener; //监听器
	
	static final int Default_State = 0;			//默认状态
	static final int Request_State = 1;			//请求中状态
	
	/**
	 * Class-wide flag read by isInterstitialAdReady ahead of the per-instance isLoaded.
	 */
	private static boolean isMiAdLoaded = false;
	
	private PreferencesHelper ph;			//配置
	private AdEntity adEntity;
	
	private AdActivityContentWrapper wrapper;

	/**
	 * Drawable resource id for the corner logo; 0 means none, otherwise it is turned into bytes
	 * and passed to the activity under "video_topleft_logo".
	 */
	int drawable_vide_topleft_logo=0;	//角标logo
	
	/**
	 * Only values above 0 are substituted into the HTML by changeCloseTiem, so the default -1
	 * leaves the placeholder untouched.
	 */
	private int closeTiem = -1; //关闭时间,默认-1
	private String adLogo;

	/**
	 * Leaves context, ph and adWebClient null, since init is never run; the methods that use them
	 * need an instance built by one of the other constructors.
	 */
	public InterstitialAd(){
		
	}
	
	/**
	 * Here init's network-failure report goes nowhere, because no listener has been set yet.
	 */
	public InterstitialAd(Context context, String appID){
		init(context, appID);
	}
	
	public InterstitialAd(Context context,
			InterstitialAdListener interstitialAdListener){
		this.context=context;
		this.interstitialAdListener = interstitialAdListener;
		this.context = context;
		if (adSize == -1) {
			adSize = AdSize.getFixInterstitial();
		}
		
		// The app id is the one the SDK stored when it was set up. init also builds adWebClient,
		// with or without a network, and reports a missing network to the listener.
		init(context, PreferencesHelper.getInstance(context).getAppid());
	}
	
	/**
	 * init reports a missing network only to interstitialAdListener, which is null here, so the
	 * same check is repeated below to tell the state listener, with the app id.
	 */
	public InterstitialAd(Context context,String appid,
			InterstitialAdStateListener interstitialAdStateListener){
		this.context=context;
		this.interstitialAdStateListener = interstitialAdStateListener;
		this.context = context;
		if (adSize == -1) {
			adSize = AdSize.getFixInterstitial();
		}
		
		init(context, appid);
		if(!NetworkUtil.getInstance(context).isConnected()){
			if(interstitialAdStateListener!=null){
				interstitialAdStateListener.onInterstitialAdFailed("Network Error",appid);
			}
		}
	}
	
	/**
	 * Shared setup for every constructor except the no-argument one. The order matters:
	 * adWebClient and its callback exist before the network check, so even an offline instance can
	 * render ads later.
	 */
	private void init(Context context, String appID) {
		SDKLog.e(getClass().getName(),"-init-");
		this.context = context;
		this.ph = PreferencesHelper.getInstance(context);
		
		if (adSize == -1) {
			adSize = AdSize.getFixInterstitial();
		}
		
		// Only the request body uses the normalised id, for example " My App" becomes "myapp";
		// AdManager and signIn below still receive appID as given.
		this.altavelAppid = appID.replace(" ", "").toLowerCase();
		
		AdManager.getInstance().initAdManager(context, appID); //初始化管理器
		
		adWebClient = new AdWebClient(context);
		adWebClient.callback = new AdViewCallback();
		
		// Offline, init stops here, so the cache cleanup and signIn are skipped until a later
		// instance is built with a connection.
		if (!NetworkUtil.getInstance(context).isConnected()) {
			if(interstitialAdListener!=null){
				interstitialAdListener.onInterstitialAdFailed("Network Error");
			}
			return;
		}
		
		Utils.DeleteDownLoadContentFileByTimeInterval(context); //清除缓存
		AltavelAdAPI.getInstance().signIn(context, appID, altavelSlotid);
	}
	
	/**
	 * 判断全屏广告是否准备好
	 */
	public boolean isInterstitialAdReady() {

		// Returns true if the class-wide flag is set. Otherwise it returns isLoaded, which becomes
		// true when the fetched page finishes loading and false again after a show.
		if(isMiAdLoaded){
			return isMiAdLoaded;
		}
		return isLoaded;
	}
	
	public void setInterstitialAdListener(InterstitialAdListener interstitialAdListener){
		this.interstitialAdListener=interstitialAdListener;
	}
	
	/**
	 * 设置大尺寸关闭按钮
	 * */
	public void setCLoseBtnBig() {
		// Writes a static constant, so every interstitial shown afterwards in the process is
		// affected, not just this instance.
		Constants.CLOSE_BUTTON = 38;
	}
	
	public void setTopLeftLogo(int videoTopLeftLogo) {
		this.drawable_vide_topleft_logo = videoTopLeftLogo;
	}

	/**
	 * 请求广告
	 */
	@SuppressWarnings("deprecation")
	public void loadInterstitialAd() {

			// Each guard below reports its own code to interstitialAdListener and returns before
			// any state changes, so a refused call leaves adViewState and the interval timestamp
			// as they were.
			try {
				if (!NetworkUtil.getInstance(context).isConnected()) {
					if(interstitialAdListener!=null){
						interstitialAdListener.onInterstitialAdFailed("Network Error");
					}
					SDKLog.e(getClass().getName(), "isConnected:");
					return;
				}
				// 根据后台配置的adswitch判断是否请求广告
				boolean isInterst = (Boolean)ConfigureModule.getConfigureData("interst", "adswitch");
				if(!isInterst){
					if(interstitialAdListener!=null){
						interstitialAdListener.onInterstitialAdFailed("Adswitch Disable");
					}
					SDKLog.e(getClass().getName(), "getConfigureData:");
					return;
				}
				
				// 判断请求间隔
				if (Math.abs(AdManager.interstLastUpdate - System.currentTimeMillis()) < 6000L) {
					if(interstitialAdListener!=null){
						interstitialAdListener.onInterstitialAdFailed(ErrorCode.APP_FREQUENCY_LIMIT.getCode());
					}
					SDKLog.e(getClass().getName(), "请求太频繁:");
					return;
				}
				// Blocks a second request on this instance while the first has neither failed nor
				// finished loading its page.
				if (adViewState == Request_State) {
					if(interstitialAdListener!=null){
						interstitialAdListener.onInterstitialAdFailed(ErrorCode.REQUEST_STATE_LIMIT.getCode());
					}
					SDKLog.e(getClass().getName(), "adViewState:"+adViewState);
					return;
				}
				
				if(!RuleManage.getInstance().isSend(context, "interst")){
					if(interstitialAdListener!=null){
						interstitialAdListener.onInterstitialAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
					}
					return;
				}
				
				// Committed only after every guard passed: the timestamp starts the next interval
				// window, and Request_State blocks both reloads and plain shows until a result
				// arrives.
				AdManager.interstLastUpdate = System.currentTimeMillis();
				isLoaded = false;
				adViewState = Request_State;
				
				// The request body is JSON with the normalised app id, the slot, the size taken
				// from adSize, the channel from config, the screen orientation, and the device,
				// app and geo info.
				JSONObject json = new JSONObject();
				json.put("appid", altavelAppid); 					//appid
				json.put("slotid", altavelSlotid); 				//广告位id 
				json.put("vsdk", 50802); 			//版本号
				json.put("adt", 1); 			//广告类型
				json.put("adw", AdSize.getAdWidth(adSize)); 	// 广告宽度
				json.put("adh", AdSize.getAdHeight(adSize)); 	// 广告高度
				json.put("chn",ConfigureModule.getConfigureData("", "c").toString()); // 渠道号
				
				if(context.getResources().getConfiguration().orientation==android.content.res.Configuration.ORIENTATION_LANDSCAPE) { //横屏
					json.put("dso", 1); 		 
				}else{
					json.put("dso", 2); 		//屏幕方向 1,横屏,2,竖屏
				}
				
				json.put("device", DeviceInfo.device); // 终端设备信息
				json.put("app", AppInfo.app); // app信息
				json.put("geo", GeoInfo.loc); // 用户地理信息
				SDKLog.e("InterstitialAd", "loadInterstitialAd " + json.toString());
				// Task id 259 is the value onResult and onError match, so any change here must be
				// mirrored there; AdParser turns the response into the AdEntity read as
				// ts.outObject.
				HttpUtil.AddTaskToQueueHead("https://api.adserver.example/phone/get.php", new StringEntity(json.toString(), "utf-8"),
						259,new AdParser(), this);
				AdManager.trackRequestAd();
			} catch (Throwable e) {
				e.printStackTrace();
				adViewState = Default_State;
				
				if(interstitialAdListener!=null){
					interstitialAdListener.onInterstitialAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
				}
			}		
	}
	


	/**
	 * Shows the ad that loadInterstitialAd fetched, using the frontWebView and adEntity that
	 * onResult stored. It returns silently while a request is in flight and does not check
	 * isLoaded.
	 */
	public void showInterstitialAd(final Activity activity) {
		
		if (adViewState == Request_State){
			return;
		}
		
		 // Kept in a field and passed to InterstitialAdActivity, which asks it for the view, its
		 // layout size, and what to do on stop.
		 wrapper = new AdActivityContentWrapper() {
			public View getContentView(Activity activity) {
				return frontWebView;
			}

			// Sizes the view from the screen and adSize. Orientations other than landscape and
			// portrait, and any exception, fall through to the parent class's default.
			public ViewGroup.LayoutParams getContentLayoutParams() {
				try {
					int oration = context.getResources().getConfiguration().orientation;
					if (oration == android.content.res.Configuration.ORIENTATION_LANDSCAPE) { // 横屏  
						DisplayMetrics dm = context.getResources().getDisplayMetrics();
						float density = context.getResources().getDisplayMetrics().density;
						int width = (int)(dm.widthPixels);
						int hight = (int)(dm.heightPixels);
						width = dm.widthPixels;
						hight = dm.heightPixels;
						if (width >= hight) {
							// Landscape: the shorter side minus 55 becomes the width, and the
							// height is scaled by the same factor. For a 1920x1080 screen and a
							// 600x500 ad, wi = 1025/600 ≈ 1.708, so the result is 1025x854.
							float wi = (hight-55) / Float.valueOf(AdSize.getAdWidth(adSize));
							width = hight-55;  
							hight = (int)(AdSize.getAdHeight(adSize) * wi);
						} else {
							float wi = (width-55) / Float.valueOf(AdSize.getAdWidth(adSize));
							width = width-55;
							hight = (int)(AdSize.getAdHeight(adSize) * wi);
						}
						SDKLog.e("AdActivityContentWrapper"," "+width+" "+hight+" width "+dm.widthPixels+" "+dm.heightPixels+" ");
						ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(width, hight, android.view.Gravity.CENTER);
						return lp;
					} else if (oration == android.content.res.Configuration.ORIENTATION_PORTRAIT) {  // 竖屏

						DisplayMetrics dm = context.getResources().getDisplayMetrics();
						float density = context.getResources().getDisplayMetrics().density;
						int width = (int)(AdSize.getAdWidth(adSize) * density);
						int hight = (int)(AdSize.getAdHeight(adSize) * density);
						
						// Portrait: the ad is scaled by density and shrunk only if too wide. At
						// density 3 a 600x500 ad is 1800 px; on a 1080 px screen wi = 1070/600 ≈
						// 1.783, giving 1070x891.
						if (width > dm.widthPixels) {
							float wi = (dm.widthPixels-10) / Float.valueOf(AdSize.getAdWidth(adSize));
							width = dm.widthPixels-10;  
							hight = (int)(AdSize.getAdHeight(adSize) * wi);
						}
						SDKLog.e("AdActivityContentWrapper"," "+width+" "+hight);
						ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(width, hight, android.view.Gravity.CENTER);
						
						return lp;
					}
				} catch (Exception e) {
					e.printStackTrace();
					SDKLog.e("AdActivityContentWrapper",e.getMessage());
				}
				
				return super.getContentLayoutParams();
			}

			// Runs when the activity stops the content; the parent's stopContent runs first, then
			// the close is reported to the listener.
			public void stopContent() {
				super.stopContent();
				if(interstitialAdListener!=null){
					interstitialAdListener.onInterstitialAdClose();
				}
			}

			public void done() {

			}
		};
		
		Bundle bundle = new Bundle();
		if (drawable_vide_topleft_logo != 0) {
			bundle.putByteArray("video_topleft_logo",  PicUtils.bitmap2Bytes(PicUtils.drawableToBitamp(context.getResources().getDrawable(drawable_vide_topleft_logo))));
		}
		// Impressions are sent and isLoaded cleared right after the start request, not when the
		// activity appears, so isInterstitialAdReady is false until the next load.
		InterstitialAdActivity.startActivity(activity, wrapper,bundle);
		showTrack();
		AdManager.trackShowAd();

		isLoaded = false;
		if(interstitialAdListener!=null){
			interstitialAdListener.onInterstitialAdShow();
		}
	}
	
	
	/**
	 * 显示上报
	 */
	private void showTrack() {
		// If no ad has been fetched, adEntity is null; the exception is caught and printed, and no
		// impression is sent.
		try {
			SDKLog.e("info", "--imp上报--");
			// Each URL is queued as task 257. onResult and onError act only on 259, so these
			// responses change nothing here.
			for (String imp : adEntity.imp) {
				SDKLog.e("info", "--imp_url--" + imp);
				HttpUtil.AddTaskToQueueHead(imp,257, new ClickParser(), this);
			}
			Constants.imp_send = adEntity.imp;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Renders and shows the given entity at once, without a request or a ready callback. It also
	 * stores the entity so that showTrack sends its impression URLs.
	 */
	protected void showInterstitialAd(final Activity activity,AdEntity adEntity) {
		
		String html = adEntity.html;
		
		frontWebView = new WZAdWebView(context);
		frontWebView.setAd(adEntity);
		frontWebView.getSettings().setSupportZoom(false);
		frontWebView.setBackgroundColor(0);
		frontWebView.setWebViewClient(adWebClient);
		frontWebView.setInterstitialAdListener(interstitialAdListener); //关闭广告代码
		frontWebView.setWebClick(adWebClient.callback);
		
		// The client gets the same entity the view shows, so its handlers work on the ad on
		// screen.
		adWebClient.setAdEntity(adEntity);
		// 替换广告关闭的时间
		html = changeCloseTiem(closeTiem, html);
		// 替换广告logo
		html = changeAdLogo(adLogo, html);
		// The placeholders are substituted before loading, so a close time or logo set after this
		// call has no effect on this view.
		frontWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");		
		this.adEntity = adEntity;
		AdManager.trackFetchedAd();
		wrapper = new AdActivityContentWrapper() {
			public View getContentView(Activity activity) {
				return frontWebView;
			}

			public ViewGroup.LayoutParams getContentLayoutParams() {
				try {
					int oration = context.getResources().getConfiguration().orientation;
					if (oration == android.content.res.Configuration.ORIENTATION_LANDSCAPE) { // 横屏  
						DisplayMetrics dm = context.getResources().getDisplayMetrics();
						float density = context.getResources().getDisplayMetrics().density;
						int width = (int)(dm.widthPixels);
						int hight = (int)(dm.heightPixels);
						width = dm.widthPixels;
						hight = dm.heightPixels;
						if (width >= hight) {
							float wi = (hight-55) / Float.valueOf(AdSize.getAdWidth(adSize));
							width = hight-55;  
							hight = (int)(AdSize.getAdHeight(adSize) * wi);
						} else {
							float wi = (width-55) / Float.valueOf(AdSize.getAdWidth(adSize));
							width = width-55;
							hight = (int)(AdSize.getAdHeight(adSize) * wi);
						}
						
						// Unlike the plain show, a positive adw and adh from the server override
						// the computed size in both orientations.
						if (adEntity.adw > 0 && adEntity.adh > 0) {
							width = adEntity.adw ;
							hight = adEntity.adh ;
						}
						// In landscape, a static video_interstitia_full of 0 overrides every size
						// above with the full screen, and the same condition adds the bundle flag
						// below.
						if(Constants.video_interstitia_full==0){
							//对全屏进行特殊处理
							width = ScreenUtil.getScreenWidth(context);
							hight = ScreenUtil.getScreenHeight(context);
						}
						SDKLog.e("AdActivityContentWrapper"," "+width+" "+hight+" width "+dm.widthPixels+" "+dm.heightPixels+" ");
						ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(width, hight, android.view.Gravity.CENTER);
						return lp;
					} else if (oration == android.content.res.Configuration.ORIENTATION_PORTRAIT) {  // 竖屏
						DisplayMetrics dm = context.getResources().getDisplayMetrics();
						float density = context.getResources().getDisplayMetrics().density;
						int width = (int)(AdSize.getAdWidth(adSize) * density);
						int hight = (int)(AdSize.getAdHeight(adSize) * density);
						
						if (width > dm.widthPixels) {
							float wi = (dm.widthPixels-10) / Float.valueOf(AdSize.getAdWidth(adSize));
							width = dm.widthPixels-10;  
							hight = (int)(AdSize.getAdHeight(adSize) * wi);
						}
						if (adEntity.adw > 0 && adEntity.adh > 0) {
							width = adEntity.adw ;
							hight = adEntity.adh ;
						}
						SDKLog.e("AdActivityContentWrapper"," "+width+" "+hight);
						ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(width, hight, android.view.Gravity.CENTER);
						return lp;
					}
				} catch (Exception e) {
					e.printStackTrace();
					SDKLog.e("AdActivityContentWrapper",e.getMessage());
				}
				return super.getContentLayoutParams();
			}

			public void stopContent() {
				super.stopContent();
				if(interstitialAdListener!=null){
					interstitialAdListener.onInterstitialAdClose();
				}
			}

			public void done() {

			}
		};
		Bundle bundle = new Bundle();
		if (drawable_vide_topleft_logo != 0) {
			bundle.putByteArray("video_topleft_logo",PicUtils.bitmap2Bytes(PicUtils.drawableToBitamp(context.getResources().getDrawable(drawable_vide_topleft_logo))));
		}
		
		// The activity gets the entity's raw adw, adh, waitsec and noxy values, whatever size the
		// wrapper computed.
		bundle.putInt("adw", adEntity.adw);
		bundle.putInt("adh", adEntity.adh);
		bundle.putInt("waitsec", adEntity.waitsec);
		bundle.putInt("noxy", adEntity.noxy);
		if(context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE && Constants.video_interstitia_full==0){
			bundle.putBoolean("video_interstitia_full", true);
		}

		InterstitialAdActivity.startActivity(activity, wrapper,bundle);

		showTrack();
		AdManager.trackShowAd();

		isLoaded = false;
		if(interstitialAdListener!=null){
			interstitialAdListener.onInterstitialAdShow();
		}
	}
	
	/**
	 * Same as the two-argument overload except that every callback goes to
	 * interstitialAdStateListener tagged with appid, and in landscape the server size is scaled
	 * down.
	 */
	protected void showInterstitialAd(final Activity activity,AdEntity adEntity,final String appid) {
		
		String html = adEntity.html;
		
		frontWebView = new WZAdWebView(context);
		frontWebView.setAd(adEntity);
		frontWebView.getSettings().setSupportZoom(false);
		frontWebView.setBackgroundColor(0);
		frontWebView.setWebViewClient(adWebClient);
		frontWebView.setInterstitialAdStateListener(appid,interstitialAdStateListener); //关闭广告代码
		frontWebView.setWebClick(adWebClient.callback);
		
		adWebClient.setAdEntity(adEntity);
		// 替换广告关闭的时间
		html = changeCloseTiem(closeTiem, html);
		// 替换广告logo
		html = changeAdLogo(adLogo, html);
		frontWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");		
		this.adEntity = adEntity;
		AdManager.trackFetchedAd();
		wrapper = new AdActivityContentWrapper() {
			public View getContentView(Activity activity) {
				return frontWebView;
			}

			public ViewGroup.LayoutParams getContentLayoutParams() {
				try {
					int oration = context.getResources().getConfiguration().orientation;
					if (oration == android.content.res.Configuration.ORIENTATION_LANDSCAPE) { // 横屏  
						DisplayMetrics dm = context.getResources().getDisplayMetrics();
						float density = context.getResources().getDisplayMetrics().density;
						int width = (int)(dm.widthPixels);
						int hight = (int)(dm.heightPixels);
						width = dm.widthPixels;
						hight = dm.heightPixels;
						if (width >= hight) {
							float wi = (hight-55) / Float.valueOf(AdSize.getAdWidth(adSize));
							width = hight-55;  
							hight = (int)(AdSize.getAdHeight(adSize) * wi);
						} else {
							float wi = (width-55) / Float.valueOf(AdSize.getAdWidth(adSize));
							width = width-55;
							hight = (int)(AdSize.getAdHeight(adSize) * wi);
						}
						
						if (adEntity.adw > 0 && adEntity.adh > 0) {
							// Landscape only: the server size is cut to three quarters, for
							// example 800x600 becomes 600x450; the portrait branch below uses the
							// unscaled size.
							width = (int) (adEntity.adw*0.75) ;
							hight = (int) (adEntity.adh*0.75) ;
						}
						if(Constants.video_interstitia_full==0){
							//对全屏进行特殊处理
							width = ScreenUtil.getScreenWidth(context);
							hight = ScreenUtil.getScreenHeight(context);
						}
						SDKLog.e("AdActivityContentWrapper"," "+width+" "+hight+" width "+dm.widthPixels+" "+dm.heightPixels+" ");
						ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(width, hight, android.view.Gravity.CENTER);
						return lp;
					} else if (oration == android.content.res.Configuration.ORIENTATION_PORTRAIT) {  // 竖屏
						DisplayMetrics dm = context.getResources().getDisplayMetrics();
						float density = context.getResources().getDisplayMetrics().density;
						int width = (int)(AdSize.getAdWidth(adSize) * density);
						int hight = (int)(AdSize.getAdHeight(adSize) * density);
						
						if (width > dm.widthPixels) {
							float wi = (dm.widthPixels-10) / Float.valueOf(AdSize.getAdWidth(adSize));
							width = dm.widthPixels-10;  
							hight = (int)(AdSize.getAdHeight(adSize) * wi);
						}
						if (adEntity.adw > 0 && adEntity.adh > 0) {
							width = adEntity.adw ;
							hight = adEntity.adh ;
						}
						SDKLog.e("AdActivityContentWrapper"," "+width+" "+hight);
						ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(width, hight, android.view.Gravity.CENTER);
						return lp;
					}
				} catch (Exception e) {
					e.printStackTrace();
					SDKLog.e("AdActivityContentWrapper",e.getMessage());
				}
				return super.getContentLayoutParams();
			}

			public void stopContent() {
				super.stopContent();
				// Reports the close to the state listener, not to interstitialAdListener.
				if(interstitialAdStateListener!=null){
					interstitialAdStateListener.onInterstitialAdClose(appid);
				}
			}

			public void done() {

			}
		};
		Bundle bundle = new Bundle();
		if (drawable_vide_topleft_logo != 0) {
			bundle.putByteArray("video_topleft_logo",PicUtils.bitmap2Bytes(PicUtils.drawableToBitamp(context.getResources().getDrawable(drawable_vide_topleft_logo))));
		}
		
		bundle.putInt("adw", adEntity.adw);
		bundle.putInt("adh", adEntity.adh);
		bundle.putInt("waitsec", adEntity.waitsec);
		bundle.putInt("noxy", adEntity.noxy);
		if(context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE && Constants.video_interstitia_full==0){
			bundle.putBoolean("video_interstitia_full", true);
		}

		InterstitialAdActivity.startActivity(activity, wrapper,bundle);

		showTrack();
		AdManager.trackShowAd();

		isLoaded = false;
		if(interstitialAdStateListener!=null){
			interstitialAdStateListener.onInterstitialAdShow(appid);
		}
	}
	/**
	 * 推送接口
	 * @param context
	 * @param adEntity
	 */
	public void showPushInterstitialAd(final Context context,AdEntity adEntity) {
		// The context parameter hides the field inside this method: it builds the view and starts
		// the push activity, while sizing uses InterstitialAd.this.context. Any exception, such as
		// a null adWebClient on an instance built without init, is swallowed and nothing is shown.
		try {
			String html = adEntity.html;
			frontWebView = new WZAdWebView(context);
			frontWebView.setAd(adEntity);
			// This replaces the shared client's callback. Until the next ad that loadInterstitialAd
			// fetches, page-load and click events go to this push handler, not to AdViewCallback.
			adWebClient.callback = new WZAdWebViewCallback() {
				@Override
				public void onWebViewLoadFinish(WebView webView) {
					 
						AdActivityContentWrapper wrapper = new AdActivityContentWrapper() {
							public View getContentView(Activity activity) {
								return frontWebView;
							}

							public ViewGroup.LayoutParams getContentLayoutParams() {
								try {
									int oration = InterstitialAd.this.context.getResources().getConfiguration().orientation;
									if (oration == android.content.res.Configuration.ORIENTATION_LANDSCAPE) { // 横屏  
										DisplayMetrics dm = InterstitialAd.this.context.getResources().getDisplayMetrics();
										float density = InterstitialAd.this.context.getResources().getDisplayMetrics().density;
										int width = (int)(dm.widthPixels);
										int hight = (int)(dm.heightPixels);
										width = dm.widthPixels;
										hight = dm.heightPixels;
										if (width >= hight) {
											float wi = (hight-55) / Float.valueOf(AdSize.getAdWidth(adSize));
											width = hight-55;  
											hight = (int)(AdSize.getAdHeight(adSize) * wi);
										} else {
											float wi = (width-55) / Float.valueOf(AdSize.getAdWidth(adSize));
											width = width-55;
											hight = (int)(AdSize.getAdHeight(adSize) * wi);
										}
										SDKLog.e("AdActivityContentWrapper"," "+width+" "+hight+" width "+dm.widthPixels+" "+dm.heightPixels+" ");
										ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(width, hight, android.view.Gravity.CENTER);
										return lp;
									} else if (oration == android.content.res.Configuration.ORIENTATION_PORTRAIT) {  // 竖屏
										DisplayMetrics dm = InterstitialAd.this.context.getResources().getDisplayMetrics();
										float density = InterstitialAd.this.context.getResources().getDisplayMetrics().density;
										int width = (int)(AdSize.getAdWidth(adSize) * density);
										int hight = (int)(AdSize.getAdHeight(adSize) * density);
										
										if (width > dm.widthPixels) {
											float wi = (dm.widthPixels-10) / Float.valueOf(AdSize.getAdWidth(adSize));
											width = dm.widthPixels-10;  
											hight = (int)(AdSize.getAdHeight(adSize) * wi);
										}
										SDKLog.e("AdActivityContentWrapper"," "+width+" "+hight);
										ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(width, hight, android.view.Gravity.CENTER);
										return lp;
									}
								} catch (Exception e) {
									e.printStackTrace();
									SDKLog.e("AdActivityContentWrapper",e.getMessage());
								}
								return super.getContentLayoutParams();
							}

							public void stopContent() {
								super.stopContent();
								if(interstitialAdListener!=null){
									interstitialAdListener.onInterstitialAdClose();
								}
							}

							public void done() {

							}
						};
					// Runs when the push page finishes loading. Only impressions are sent; the
					// fetched and shown counters and the listener show callback are not called on
					// this path.
					Bundle bundle = new Bundle();
					if (drawable_vide_topleft_logo != 0) {
						bundle.putByteArray("video_topleft_logo",PicUtils.bitmap2Bytes(PicUtils.drawableToBitamp(context.getResources().getDrawable(drawable_vide_topleft_logo))));
					}
					// Starts from a plain Context rather than an Activity, which is why the view
					// is built before any activity exists.
					InterstitialAdActivity.startPushActivity(context,wrapper,bundle);
					showTrack();
				}				
				@Override
				public void onWebViewClick(WebView webview) {					
					SDKLog.e("onWebViewClick", "222frontWebView-onWebViewClick");
				}
				
				@Override
				public void onPageStarted() {							
				}
			};
			// This callback is installed before loadDataWithBaseURL, so the load-finish event it
			// waits for cannot be missed.
			frontWebView.getSettings().setSupportZoom(false);
			frontWebView.setBackgroundColor(0);
			frontWebView.setWebViewClient(adWebClient);
			adWebClient.setAdEntity(adEntity);
			// 替换广告关闭的时间
			html = changeCloseTiem(closeTiem, html);
			// 替换广告logo
			html = changeAdLogo(adLogo, html);
			frontWebView.loadDataWithBaseURL("", html, "text/html","UTF-8", "");
			this.adEntity = adEntity;
		} catch (Throwable e) {

		}

	}
	
	/**
	 * 回调函数
	 */
	@Override
	public void onResult(Object result) {
		// Only results of the ad request, task 259, are handled; impression results, task 257,
		// fall through.
		TaskEntity ts = (TaskEntity) result;
		if (ts.taskId == 259) { //请求广告
			final AdEntity adEntity = (AdEntity) ts.outObject;
			// res 0 means an ad was returned. The package rules are checked next, and any other
			// value goes to the failure branch.
			if(adEntity.res==0){
				if(RuleManage.getInstance().isValid(context, adEntity.denypkg, adEntity.havepkg, adEntity.ruleurl)){
					
					// ph is set only by init. For an instance built with the no-argument
					// constructor it stays null, so none of these counters are written.
					if(ph != null ){
						ph.saveIcont(0);
						ph.saveItime("");
						ph.savaNoadnum(altavelSlotid, adEntity.noadnum);
						ph.savaNoadwait(altavelSlotid, adEntity.noadwait);
					}
					
					String html = adEntity.html;
					
					// The page is only built here. adViewState stays Request_State until
					// AdViewCallback sees the load finish, so show is refused until then.
					frontWebView = new WZAdWebView(context);
					frontWebView.setAd(adEntity);
					frontWebView.getSettings().setSupportZoom(false);
					frontWebView.setBackgroundColor(0);
					// A fresh AdViewCallback is set because showPushInterstitialAd may have
					// replaced the shared client's callback.
					adWebClient.callback = new AdViewCallback();
					frontWebView.setWebViewClient(adWebClient);

					frontWebView.setInterstitialAdListener(interstitialAdListener); //关闭广告代码
					
					adWebClient.setAdEntity(adEntity);
					
					frontWebView.setWebClick(adWebClient.callback);
					//替换广告关闭的时间
					html = changeCloseTiem(closeTiem, html);
					//替换广告logo
					html = changeAdLogo(adLogo, html);
					frontWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");		
					
					this.adEntity = adEntity;
					AdManager.trackFetchedAd();
				}else{
					// Both failure branches reset the state so a later load is allowed, and add 1
					// to the stored failure count with the current time.
					adViewState = Default_State;
					
					if(interstitialAdListener!=null){
						interstitialAdListener.onInterstitialAdFailed(ErrorCode.PKG_RULE_LIMIT.getCode());
					}
					if(ph != null ){
						ph.saveIcont(ph.getIcont() + 1);
						ph.saveItime(Utils.getDate("yyyy-M-d HH:mm:ss"));
					}
				}
			}else{
				adViewState = Default_State;
				if(interstitialAdListener!=null){
					// A non-empty server message is reported as AD_NOT_FOUND; a null or empty one
					// as FOUND_AD_ERR.
					if(null != adEntity.msg && !adEntity.msg.isEmpty()){
						interstitialAdListener.onInterstitialAdFailed(ErrorCode.AD_NOT_FOUND.getCode());
					}else{
						interstitialAdListener.onInterstitialAdFailed(ErrorCode.FOUND_AD_ERR.getCode());
					}
				}
				if (ph != null) {
					ph.saveIcont(ph.getIcont() + 1);
					ph.saveItime(Utils.getDate("yyyy-M-d HH:mm:ss"));
				}
			}
		}
	}
	
	
	/**
	 * The default receiver of the shared client's page events. It turns a finished load into the
	 * ready state and a click into a broadcast.
	 */
	private class AdViewCallback implements WZAdWebViewCallback {

		@Override
		public void onWebViewLoadFinish(WebView webView) {
			// This is the only place isLoaded becomes true and a fetched ad leaves Request_State.
			isLoaded = true;
			adViewState = Default_State;
			if(interstitialAdListener!=null){
				interstitialAdListener.onInterstitialAdReady();
			}
		}
		
		@Override
		public void onWebViewClick(WebView webview) {
			try {
				// The click is not handled here; an app-wide broadcast with this action is sent
				// for whatever receiver is registered for it.
				SDKLog.e("onWebViewClick", "111onWebViewClick");
				Intent intent = new Intent();
				intent.setAction("com.altavel.adsdk.clocseInterstitialAdActivity");
				context.sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public void onPageStarted() {
			//no-op
		}
	}
	
	@Override
	public void onError(Object error) {
		// A failed ad request, task 259, is reported with the task's error message, resets the
		// state and adds 1 to the failure count. Other tasks, and an error object that is not a
		// TaskEntity, are only logged.
		TaskEntity taskEntity;
		try {
			SDKLog.e("InterstitialAd", "onError "+error.toString());
			taskEntity = (TaskEntity) error;
			if (taskEntity.taskId == 259) {
				if(interstitialAdListener!=null){
					interstitialAdListener.onInterstitialAdFailed(taskEntity.errorMsg.errorMessage);
				}
				adViewState = Default_State;
				if (ph != null) {
					ph.saveIcont(ph.getIcont() + 1);
					ph.saveItime(Utils.getDate("yyyy-M-d HH:mm:ss"));
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public String changeCloseTiem(int closeTiem, String html) {
		// Substitutes only a positive close time; for example 5 turns "{_CLOSE-TIME_}" into "5",
		// while 0 or -1 leave the HTML as it was.
		if (closeTiem != -1 && closeTiem > 0 && html.contains("{_CLOSE-TIME_}")) {
			SDKLog.e("info",getClass().getName() + "replaceHtmlTimeAndLogo-setCloseTiem:"+ closeTiem);
			html = html.replace("{_CLOSE-TIME_}", closeTiem + "");
		}
		return html;
	}

	@Override
	public String changeAdLogo(String adLogo, String html) {
		// Substitutes only a non-empty logo string and returns the HTML unchanged otherwise.
		if (!TextUtils.isEmpty(adLogo) && html.contains("{_AD-LOGO_}")) {
			SDKLog.e("info",getClass().getName() + "replaceHtmlTimeAndLogo-AD_LOGO:"+ adLogo);
			html = html.replace("{_AD-LOGO_}", adLogo);
		}
		return html;
	}
	
	/**
	 * Read only when a page is built, so it must be set before the ad is fetched or shown for it
	 * to take effect.
	 */
	public void setCloseTiem(int closeTiem) {
		this.closeTiem = closeTiem;
	}

	/**
	 * Like setCloseTiem, it applies only to pages built after this call.
	 */
	public void setAdLogo(String adLogo) {
		this.adLogo = adLogo;
	}
	
}
