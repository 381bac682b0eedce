/*
 * Collects SDK settings as key/value pairs in a HashMap that init receives. Typed setters write
 * fixed keys, setSingleConfig writes any key, and getSingleConfig reads a value back as a plain
 * Object, so readers must cast it to the Boolean or Integer the setter boxed.
 */
package com.melsatix.ad.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * sdk的配置，在init方法时传递进去的配置
 * 
 */
public class KsyunAdSdkConfig {
	//激励视频的2个配置key，用来控制是否显示关闭按钮以及关闭按钮要多久后显示
	public static final String KEY_SHOW_CLOSE_BTN_OF_REWARD_VIDEO = "KeyIsShowClose";
	public static final String KEY_CLOSE_BTN_COMING_TIME_OF_REWARD_VIDEO = "KeyCloseComingTime";
	public static final String KEY_SDK_ENV = "KeySdkEnv";
	//控制sdk内部是否申请动态权限
	public static final String KEY_ENABLE_SDK_REQUEST_PERMISSION = "KeyEnableSdkRequestPermission";
	//控制是否关闭sdk在移动网络下的加载限制
	public static final String KEY_CLOSE_SDK_MOBILE_LOAD = "keyCloseSdkMobileLoad";

	/**
	 * Codes for setSdkEnvironment; the setter stores any int without checking it against this 0 to
	 * 4 range.
	 */
	public static final int DEV_ENV = 0;
	public static final int TEST_ENV = 1;
	public static final int RELEASE_ENV = 2;
	public static final int SANDBOX_ENV = 3;
	public static final int PRELEASE_ENV = 4;


	/**
	 * Public and mutable, so callers can also write entries directly without going through the
	 * setters.
	 */
	public Map<String, Object> mSdkConfigMap = new HashMap<>();

	/**
	 * A later put with the same key replaces the earlier value, including keys the typed setters
	 * use.
	 */
	public void setSingleConfig(String singleKey, Object configValue){
		mSdkConfigMap.put(singleKey, configValue);
	}

	public void setShowCloseBtnOfRewardVideo(boolean isShowCloseBtn){
		mSdkConfigMap.put(KEY_SHOW_CLOSE_BTN_OF_REWARD_VIDEO, isShowCloseBtn);
	}

	public void setCloseBtnComingTimeOfRewardVideo(int millisecond){
		mSdkConfigMap.put(KEY_CLOSE_BTN_COMING_TIME_OF_REWARD_VIDEO, millisecond);
	}

	public void setSdkEnvironment(int environment){
		mSdkConfigMap.put(KEY_SDK_ENV, environment);
	}

	public void setEnabeSdkRequestPermission(boolean isEnable){
		mSdkConfigMap.put(KEY_ENABLE_SDK_REQUEST_PERMISSION, isEnable);
	}

	public void setCloseSdkMobileLoad(boolean isClose) {mSdkConfigMap.put(KEY_CLOSE_SDK_MOBILE_LOAD, isClose);}

	/**
	 * Returns null both for a key never set and for a key stored with a null value.
	 */
	public Object getSingleConfig(String singleKey){
		return mSdkConfigMap.get(singleKey);
	}
}
