// Stands for AMap search's CloudItemDetail: only named by OnCloudSearchListener (no search runs here, see CloudSearch).
package com.amap.api.services.cloud;

public class CloudItemDetail {
}
