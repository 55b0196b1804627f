// Stands for the ideapfect Bluetooth library's found-iBeacon entry ("... Major: <major>Minir ..." detail text).
package com.ideapfect.bluetoothlib;

public class iBeaconView {
    private final String detailInfo;

    public iBeaconView(String detailInfo) {
        this.detailInfo = detailInfo;
    }

    public String getDetailInfo() {
        return detailInfo;
    }
}
