/* Stand-in for the Oneway SDK's listener OWRewardedAdListener. */
package mobi.oneway.sdk;

public interface OWRewardedAdListener extends OWAdListener {
}
