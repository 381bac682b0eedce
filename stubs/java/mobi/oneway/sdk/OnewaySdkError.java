/* Stand-in for the Oneway SDK's OnewaySdkError. */
package mobi.oneway.sdk;

public enum OnewaySdkError {
    NOT_CONFIGURED, SHOW_ERROR,
}
