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

    public static BluetoothUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int scanSeconds, int intervalSeconds) {
    }

    /** Ranging starts, but with no beacon device in range nothing is ever found. */
    public void startRanging(LeDeviceListAdapter adapter) {
    }

    public void setBlueToothChangeListener(OnreturnBeacon listener) {
        this.listener = listener;
    }
}
