/* Stand-in for the Oneway SDK's listener OWInterstitialAdListener. */
package mobi.oneway.sdk;

public interface OWInterstitialAdListener extends OWAdListener {
}
