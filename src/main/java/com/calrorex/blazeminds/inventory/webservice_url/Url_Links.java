/*
 * Holds the server base URL, the host the reachability check pings, and the reply's result-code
 * key.
 */
package com.calrorex.blazeminds.inventory.webservice_url;

public class Url_Links {

    public static String DOMAIN = "http://pos-server.example/inventory/android/pos_demo/";

    // Address the network checks ping
    public static String PING_HOST = "203.0.113.10";

    public static String KEY_SUCCESS = "code";

}
