// Stands for the ideapfect Bluetooth library's list of found beacons (it stays empty: no device is found).
package com.ideapfect.bluetoothlib;

import android.content.Context;

public class LeDeviceListAdapter {
    public LeDeviceListAdapter(Context context) {
    }
}
