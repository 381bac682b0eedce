package com.drateno.advert.entity;

/**
 * Why AdvertHelper could not show an ad.
 */
public enum AdErrorCode {
    /**
     * Only the constant itself is passed; none carries a number or a message.
     */
    ADVERT_ERROR_NETWORK,
    ADVERT_ERROR_NO_SUPPORT,
    ADVERT_ERROR_SWITCHCLOSE,
    ADVERT_ERROR_MISS_INTERVAL,
    ADVERT_ERROR_NO_ADLIST,
    ADVERT_ERROR_LOADED_FAILED,
}
