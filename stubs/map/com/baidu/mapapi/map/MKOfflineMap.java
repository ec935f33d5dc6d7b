/* Stand-in for the map SDK's offline map type (the real SDK cannot be had here). */
package com.baidu.mapapi.map;

public class MKOfflineMap {
}
