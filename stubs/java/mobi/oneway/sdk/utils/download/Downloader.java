/* Stand-in for the Oneway SDK's download queue: it downloads the request and reports the end as a download event. */
package mobi.oneway.sdk.utils.download;

import mobi.oneway.sdk.common.SdkContext;
import mobi.oneway.sdk.common.api.DownloadEvent;
import mobi.oneway.sdk.common.api.EventPriority;
import mobi.oneway.sdk.common.utils.ApkDownloader;
import mobi.oneway.sdk.event.EventTracker;

public class Downloader {

    /** The queued request, or null when it could not be queued. */
    public static Object enqueue(final DownloadRequestBuilder request) {
        boolean queued = ApkDownloader.download(SdkContext.getContext(), request.url, request.title, "", request.fileName,
                new ApkDownloader.Callback() {
                    public void onStarted(String name) {
                    }

                    public void onSuccess(String name) {
                        EventTracker.sendEvent(EventPriority.BUFFER, DownloadEvent.DOWNLOAD_APK_FINISH, request.sessionId, request.campaignId);
                    }

                    public void onFailed(String name, int errorCode) {
                        EventTracker.sendEvent(EventPriority.BUFFER, DownloadEvent.DOWNLOAD_APK_ERROR, request.sessionId, request.campaignId, errorCode);
                    }
                });
        return queued ? request : null;
    }
}
