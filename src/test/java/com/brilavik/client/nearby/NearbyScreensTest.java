/*
 * Checks three small nearby screens, each built directly by Robolectric without signing in. The
 * Bluetooth search must ask for Bluetooth to be enabled and show no shop list. The task packet
 * screen must format its amount and lead to the cash account. The Bluetooth packet page must open
 * the scanner. Each test grants the permission its screen needs before building it.
 */
package com.brilavik.client.nearby;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brilavik.client.AppTestRunner;
import com.brilavik.client.R;
import com.brilavik.client.ui.me.account.MineAccountCashActivity;
import com.brilavik.client.ui.nearby.BlueToothActivity;
import com.brilavik.client.ui.nearby.SearchRedPActivity;
import com.brilavik.client.ui.nearby.TaskRedActivity;
import com.brilavik.client.utils.libzxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The small red packet screens: the Bluetooth search, the task packet result, the Bluetooth packet page. */
@RunWith(AppTestRunner.class)
public class NearbyScreensTest {
    /**
     * The shared application is used to grant permissions before each screen is built.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bluetoothSearchAsksToEnableAndListsNoShopWithoutADevice() {
        // Granted first so the screen gets past its permission check to the enable request.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        SearchRedPActivity search = Robolectric.buildActivity(SearchRedPActivity.class).setup().get();
        // The first activity started must be the system request to turn Bluetooth on.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(search).getNextStartedActivity().getAction());
        // No device is found under Robolectric, so the list never gets an adapter.
        assertNull("no beacon, no shop", ((RecyclerView) search.findViewById(R.id.rcv_searchred)).getAdapter());
    }

    @Test
    public void taskPacketShowsTheAmountAndOpensTheCashAccount() {
        // The shop name and amount arrive as the provide_name and get_price extras.
        TaskRedActivity task = Robolectric.buildActivity(TaskRedActivity.class,
                new Intent(app, TaskRedActivity.class).putExtra("provide_name", "鲜果小站").putExtra("get_price", 3.5)).setup().get();
        assertEquals("鲜果小站", ((TextView) task.findViewById(R.id.provede_name)).getText().toString());
        // The amount 3.5 is shown with two decimals followed by the currency character.
        assertEquals("3.50元", ((TextView) task.findViewById(R.id.receive_money)).getText().toString());
        // The back_service button leads to the cash account screen.
        task.findViewById(R.id.back_service).performClick();
        assertEquals(MineAccountCashActivity.class.getName(), shadowOf(task).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bluetoothPacketPageOpensTheScannerWithCameraPermission() {
        // Granted before building so the click can go straight to the scanner.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        BlueToothActivity bt = Robolectric.buildActivity(BlueToothActivity.class).setup().get();
        bt.findViewById(R.id.back_service).performClick();
        // The click must start CaptureActivity.
        assertEquals(CaptureActivity.class.getName(), shadowOf(bt).getNextStartedActivity().getComponent().getClassName());
    }
}
