package com.calrorex.blazeminds.inventory.webservice_url;

public class Url_Links {

    public static String DOMAIN = "http://pos-server.example/inventory/android/pos_demo/";

    public static String KEY_SUCCESS = "code";

}
