// Stands for AMap search's CloudSearch: NearbyFragment implements its listener and keeps a bound but never
// searches (its markers come from the platform's server), so only the types are here.
package com.amap.api.services.cloud;

public class CloudSearch {
    public interface OnCloudSearchListener {
        void onCloudSearched(CloudResult result, int rCode);

        void onCloudItemDetailSearched(CloudItemDetail detail, int rCode);
    }

    public static class SearchBound {
    }
}
