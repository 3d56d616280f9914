package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MapPoi: a named place on the map. The stand-in map has none,
 * so onMapPoiClick is never called.
 */
public class MapPoi {
}
