/* Stand-in for the Oneway SDK's Status. */
package mobi.oneway.sdk.event;

public enum Status {
    OK, ERROR,
}
