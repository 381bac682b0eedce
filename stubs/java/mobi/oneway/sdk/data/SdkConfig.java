/* Stand-in for the Oneway SDK's settings: the texts of the certificate-error question. */
package mobi.oneway.sdk.data;

public class SdkConfig {
    private static final SdkConfig instance = new SdkConfig();
    public String sslErrorMessage = "The certificate of this page is not trusted. Continue?";
    public String sslContinueText = "Continue";
    public String sslCancelText = "Cancel";

    public static SdkConfig getInstance() {
        return instance;
    }
}
