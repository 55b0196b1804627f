// Stands for the ideapfect Bluetooth library's list of found beacons.
package com.ideapfect.bluetoothlib;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LeDeviceListAdapter {
    final List<iBeaconView> devices = new ArrayList<>();

    public LeDeviceListAdapter(Context context) {
    }
}
