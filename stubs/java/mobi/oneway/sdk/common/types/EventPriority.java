/* Stand-in for the Oneway SDK's EventPriority. */
package mobi.oneway.sdk.common.types;

public enum EventPriority {
    UNIT,
}
