// Stand-in for the Baidu map SDK's MapStatusUpdate: a new centre or a new zoom level.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
