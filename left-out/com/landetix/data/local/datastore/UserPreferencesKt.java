/*
 * Provides the app's key-value store named "user_prefs", obtained from a property delegate that
 * resolves it for a given Context.
 */
package com.landetix.data.local.datastore;

import properties.PropertyDelegate;

import propertyrefs.PropertyRef;

import android.content.Context;

import runtime.PropertyReference;

import store.KeyValueStore;

import storedelegate.SingletonStoreDelegate;

import utils.PreferenceStores;

public final class UserPreferencesKt {

    static final PropertyRef[] $$delegatedProperties;
    private static final PropertyDelegate dataStore$delegate;

    static {
        // The reference records the property name and the getter signature, and the delegate
        // receives it as its property argument.
        PropertyReference property = new PropertyReference(UserPreferencesKt.class, "dataStore", "getDataStore(Landroid/content/Context;)Landroidx/datastore/core/DataStore;");
        $$delegatedProperties = new PropertyRef[]{property};
        dataStore$delegate = PreferenceStores.delegate("user_prefs");
    }

    static final KeyValueStore getDataStore(Context context) {
        PropertyDelegate delegate = dataStore$delegate;
        PropertyRef property = $$delegatedProperties[0];
        // The delegate is cast to SingletonStoreDelegate, whose getValue takes the Context and the
        // property reference.
        return ((SingletonStoreDelegate) delegate).getValue(context, property);
    }
}
