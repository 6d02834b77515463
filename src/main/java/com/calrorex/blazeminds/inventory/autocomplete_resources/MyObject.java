package com.calrorex.blazeminds.inventory.autocomplete_resources;

// One autocomplete entry: the text shown for a truck ("search_id truck_no")
public class MyObject {
    public String objectName;

    public MyObject(String objectName) {
        this.objectName = objectName;
    }
}
