/* Stand-in for the Oneway SDK's ActivityEvent. */
package mobi.oneway.sdk.common.types;

public enum ActivityEvent {
    ON_CREATE, ON_RESTORE, ON_START, ON_STOP, ON_RESUME, ON_PAUSE, ON_DESTROY, KEY_DOWN, ON_STORE_CLOSE,
}
