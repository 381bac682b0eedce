/* Stand-in for a Mintegral SDK setting: the consent page's address and whether installs are reported. */
package com.mintegral.msdk.setting;

import com.mintegral.msdk.b.a_2;

public class Setting extends a_2 {
    private final String authorityUrl;

    public Setting(String authorityUrl, int checkInstalls) {
        super(checkInstalls);
        this.authorityUrl = authorityUrl;
    }

    public String getAuthorityUrl() {
        return authorityUrl;
    }
}
