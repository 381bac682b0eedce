/* Stand-in for the Toutiao (Bytedance) SDK's settings: the app id and name the game set. */
package com.bytedance.sdk.openadsdk.core;

public class GlobalConfig {
    private static final GlobalConfig instance = new GlobalConfig();
    private String appId;
    private String name;

    public static GlobalConfig getInstance() {
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
