package com.melbevel.spanish.data.model;

import io.realm.RealmObject;

/**
 * One key-value row of MiscShared; the value is kept as text.
 */
public class Misc extends RealmObject {
    private String theKey;
    private String theValue;

    public String realmGet$theKey() {
        return theKey;
    }

    public void realmSet$theKey(String theKey) {
        this.theKey = theKey;
    }

    public String realmGet$theValue() {
        return theValue;
    }

    public void realmSet$theValue(String theValue) {
        this.theValue = theValue;
    }
}
