/*
 * Places a driver order from a typed start address to a destination picked on the map, then reads
 * the order back twice. The service order list gives its price, and the driver endpoint, called
 * directly, gives its distance. The map screen is started from the driver screen and its camera is
 * moved to a fixed point. Its result intent is then fed back to the driver screen by hand, with
 * the same request intent, before the order is submitted. The price check is a lower bound worked
 * out from that distance.
 */
package com.brilavik.client.service;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.brilavik.client.AppTestRunner;
import com.brilavik.client.R;
import com.brilavik.client.TestSupport;
import com.brilavik.client.application.Config;
import com.brilavik.client.application.UserInfo;
import com.brilavik.client.ui.service.MapActivity;
import com.brilavik.client.ui.service.classify.DriverHelpActivity;
import com.brilavik.client.ui.me.model.ServiceOrderVo;
import com.brilavik.client.ui.service.model.MyRegCodeResult;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A driver order from 西华县 to an address picked on the map in 川汇区 carries the distance between the two districts and the price that follows from it; the contact is typed. */
@RunWith(AppTestRunner.class)
public class DriverOrderTest {

    @Test
    public void orderCarriesTheDistanceToTheAddressPickedOnTheMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.login(app);
        DriverHelpActivity driver = Robolectric.buildActivity(DriverHelpActivity.class, ServiceTabTest.kind("司机帮", DriverHelpActivity.class)).setup().get();
        ((EditText) driver.findViewById(R.id.addressview_driverhelp_start).findViewById(R.id.et_detail_des)).setText("人民路1号");

        driver.findViewById(R.id.addressview_driverhelp).findViewById(R.id.right_row).performClick();
        // This intent is kept and later passed to receiveResult, so the reply is matched to this
        // request.
        Intent pick = shadowOf(driver).getNextStartedActivity();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, pick).setup().get();
        TestSupport.idle(12);
        ((MapView) map.findViewById(R.id.mapView)).getMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(33.63, 114.66), 17, 0, 0)));
        TestSupport.idle(2);
        assertEquals("河南省周口市川汇区", ((TextView) map.findViewById(R.id.location_address)).getText().toString());
        ((EditText) map.findViewById(R.id.repair_address)).setText("八一路2号");
        map.findViewById(R.id.ensure).performClick();
        // The result carries the chosen district as a serializable bean. Its adCode ties the pick
        // to the district the distance is measured to.
        MyRegCodeResult centre = (MyRegCodeResult) shadowOf(map).getResultIntent().getSerializableExtra("bean");
        assertEquals("411602", centre.adCode);
        shadowOf(driver).receiveResult(pick, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        TestSupport.idle(5);

        ((EditText) driver.findViewById(R.id.domestichelp_num)).setText("13800000001");
        ((EditText) driver.findViewById(R.id.domestichelp_name)).setText("王小明");
        ((EditText) driver.findViewById(R.id.uploadphotoview_driver).findViewById(R.id.et_servicedes)).setText("送我去川汇区");
        driver.findViewById(R.id.btn_addnewaddress).performClick();
        TestSupport.idle(10);
        // The newest order is taken as the first entry of the order list.
        ServiceOrderVo placed = ServiceTabTest.all().get(0);
        // 39 to start, 3 a km past 5 km: the shown price follows from the distance and is the price charged
        assertTrue(placed.amountPayable >= 39 + 3 * (17.39 - 5) - 0.01);
        assertEquals(((TextView) driver.findViewById(R.id.base_price_tv)).getText().toString(), String.format("¥%.2f", placed.amountPayable));
        // Reads the whole response body in one piece. The \A delimiter matches only at the start
        // of input, so next() returns everything.
        String order = new Scanner(new URL(Config.BASEURL + "service/driver/searchByNo?orderId=" + placed.orderId + "&token=" + UserInfo.getToken(app)).openStream(), "UTF-8").useDelimiter("\\A").next();
        // The stored road distance of the order in km, within 0.01.
        assertEquals("km from 西华县 to 川汇区", 17.39, JsonParser.parseString(order).getAsJsonObject().getAsJsonObject("data").get("road").getAsDouble(), 0.01);
    }
}
