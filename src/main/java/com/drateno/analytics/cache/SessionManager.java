package com.drateno.analytics.cache;

/**
 * The id of this run of the game, written into every statistics record.
 */
public class SessionManager {
    /**
     * StatisticsAgent sets it to a random UUID in onCreateApplication or, failing that, in init.
     */
    public static String sessionId;
}
