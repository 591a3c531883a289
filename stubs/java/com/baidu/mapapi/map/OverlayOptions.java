/*
 * Stand-in for the Baidu map's overlay description (map renderer; not served).
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
