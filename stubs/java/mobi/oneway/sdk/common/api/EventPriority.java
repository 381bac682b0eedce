/* Stand-in for the Oneway SDK's EventPriority. */
package mobi.oneway.sdk.common.api;

public enum EventPriority {
    BUFFER,
}
