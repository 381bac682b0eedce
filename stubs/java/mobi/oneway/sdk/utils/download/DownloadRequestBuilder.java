/* Stand-in for the Oneway SDK's download request. */
package mobi.oneway.sdk.utils.download;

public class DownloadRequestBuilder {
    String url;
    String title;
    int threads;
    String fileName;
    String sessionId;
    String campaignId;

    public DownloadRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequestBuilder title(String title) {
        this.title = title;
        return this;
    }

    public DownloadRequestBuilder threads(int threads) {
        this.threads = threads;
        return this;
    }

    public DownloadRequestBuilder fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadRequestBuilder sessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public DownloadRequestBuilder campaignId(String campaignId) {
        this.campaignId = campaignId;
        return this;
    }
}
