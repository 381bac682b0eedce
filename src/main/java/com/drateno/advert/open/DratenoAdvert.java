package com.drateno.advert.open;

/**
 * Switches the game sets for the advert module. With openLog set, AdvertHelper checks every
 * adapter's manifest entries after it starts them.
 */
public class DratenoAdvert {
    /**
     * Set this before the adapters start, since the check runs right after they start.
     */
    public static boolean openLog = false;
}
