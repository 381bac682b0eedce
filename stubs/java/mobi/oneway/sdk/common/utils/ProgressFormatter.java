/* Stand-in for the Oneway SDK's download progress text. */
package mobi.oneway.sdk.common.utils;

public class ProgressFormatter {

    /** The share done, as "42%"; "0%" while the total is unknown. */
    public static String format(int current, int total) {
        return (total > 0 ? (int) (current * 100L / total) : 0) + "%";
    }
}
