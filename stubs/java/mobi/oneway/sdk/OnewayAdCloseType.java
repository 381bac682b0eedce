/* Stand-in for the Oneway SDK's OnewayAdCloseType. */
package mobi.oneway.sdk;

public enum OnewayAdCloseType {
    COMPLETED, SKIPPED,
}
