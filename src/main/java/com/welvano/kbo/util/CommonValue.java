/*
 * Holds fixed base addresses for the server service, the web API and the web site.
 */
package com.welvano.kbo.util;

public class CommonValue {
    public static final String SERVER_URL = "https://www.league.example/ws/";
    public static final String WEB_API_URL = "https://app.league.example/ws/";
    public static final String WEB_URL = "https://app.league.example";
}
