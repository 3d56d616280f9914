package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's OverlayOptions: the base of what can be put on a map.
 */
public abstract class OverlayOptions {
}
