/* Stand-in for the Oneway SDK's DownloadEvent. */
package mobi.oneway.sdk.common.api;

public enum DownloadEvent {
    DOWNLOAD_APK_START, DOWNLOAD_APK_FINISH, DOWNLOAD_APK_ERROR,
}
