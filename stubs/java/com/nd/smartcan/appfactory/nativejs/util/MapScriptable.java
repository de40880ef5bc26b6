package com.nd.smartcan.appfactory.nativejs.util;

import java.util.HashMap;

/** Stand-in for the app-factory's event parameter map. */
public class MapScriptable<K, V> extends HashMap<K, V> {
}
