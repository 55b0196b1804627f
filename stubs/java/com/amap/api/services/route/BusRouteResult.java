// Stands for AMap search's BusRouteResult: only named by OnRouteSearchListener; the app asks for no bus routes.
package com.amap.api.services.route;

public class BusRouteResult {
}
