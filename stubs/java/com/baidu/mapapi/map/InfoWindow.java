/*
 * Stand-in for the Baidu map's info window (map renderer; not served); the app never shows one.
 */
package com.baidu.mapapi.map;

public class InfoWindow {
}
