/* Stand-in for the Oneway SDK's ad screen: the first commit's BaseAdShowActivity as it stands. */
package mobi.oneway.sdk;

import mobi.oneway.sdk.base.BaseAdShowActivity;

public class AdShowActivity extends BaseAdShowActivity {
}
