package com.drateno.advert.video;

/**
 * The callback AdvertHelper hands to an adapter's show call.
 */
public abstract class VideoShowCallback extends VideoCallback {
}
