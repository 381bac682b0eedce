package com.altavel.adsdk.interf;

/**
 * Fills the close time and logo placeholders of an ad's html.
 */
public interface ChangeHtml {
    String changeCloseTiem(int seconds, String html);

    String changeAdLogo(String logo, String html);
}
