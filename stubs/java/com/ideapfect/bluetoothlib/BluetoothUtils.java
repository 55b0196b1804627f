// Stands for the ideapfect iBeacon scanner. No Bluetooth beacon device is available to this build, so ranging
// finds no device and the beacon listener is never called.
package com.ideapfect.bluetoothlib;

import android.content.Context;

public class BluetoothUtils {
    public interface OnreturnBeacon {
        void returnBeacon(iBeaconView beacon);
    }

    private static final BluetoothUtils INSTANCE = new BluetoothUtils();
    private OnreturnBeacon listener;
    private LeDeviceListAdapter ranging;

    public static BluetoothUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int scanSeconds, int intervalSeconds) {
    }

    public void startRanging(LeDeviceListAdapter adapter) {
        ranging = adapter;
        ranging.devices.clear();
    }

    public void setBlueToothChangeListener(OnreturnBeacon listener) {
        this.listener = listener;
    }
}
