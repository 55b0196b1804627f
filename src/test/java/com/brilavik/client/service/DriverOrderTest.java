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
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.service.MapActivity;
import com.brilavik.client.ui.service.classify.DriverHelpActivity;
import com.brilavik.client.ui.service.model.MyRegCodeResult;
import com.brilavik.client.ui.service.model.TypeVo;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A driver order from 西华县 to an address picked on the map in 川汇区 carries the distance between the two districts. */
@RunWith(AppTestRunner.class)
public class DriverOrderTest {

    @Test
    public void orderCarriesTheDistanceToTheAddressPickedOnTheMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.login(app);
        Intent open = null;
        for (TypeVo kind : ApiServiceManager.getInstance().getApiServices(app).findServiceSuperTypeList().blockingFirst().getData()) {
            if ("司机帮".equals(kind.serveCatyName)) {
                open = new Intent(app, DriverHelpActivity.class).putExtra("id", kind.serveCatyId).putExtra("list", (Serializable) kind.twoServer);
            }
        }
        DriverHelpActivity driver = Robolectric.buildActivity(DriverHelpActivity.class, open).setup().get();
        ((EditText) driver.findViewById(R.id.addressview_driverhelp_start).findViewById(R.id.et_detail_des)).setText("人民路1号");

        driver.findViewById(R.id.addressview_driverhelp).findViewById(R.id.right_row).performClick();
        Intent pick = shadowOf(driver).getNextStartedActivity();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, pick).setup().get();
        TestSupport.idle(12);
        ((MapView) map.findViewById(R.id.mapView)).getMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(33.63, 114.66), 17, 0, 0)));
        TestSupport.idle(2);
        assertEquals("河南省周口市川汇区", ((TextView) map.findViewById(R.id.location_address)).getText().toString());
        ((EditText) map.findViewById(R.id.repair_address)).setText("八一路2号");
        map.findViewById(R.id.ensure).performClick();
        MyRegCodeResult centre = (MyRegCodeResult) shadowOf(map).getResultIntent().getSerializableExtra("bean");
        assertEquals("411602", centre.adCode);
        shadowOf(driver).receiveResult(pick, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        TestSupport.idle(5);

        ((TextView) driver.findViewById(R.id.domestichelp_num)).setText("13800000001");
        ((TextView) driver.findViewById(R.id.domestichelp_name)).setText("王小明");
        ((EditText) driver.findViewById(R.id.uploadphotoview_driver).findViewById(R.id.et_servicedes)).setText("送我去川汇区");
        driver.findViewById(R.id.btn_addnewaddress).performClick();
        TestSupport.idle(10);
        HashMap<String, Integer> all = new HashMap<>();
        all.put("state", -1);
        String orderId = ApiServiceManager.getInstance().getApiServices(app).getServiceOrderList(all).blockingFirst().getData().get(0).orderId;
        String order = new Scanner(new URL(Config.BASEURL + "service/driver/searchByNo?orderId=" + orderId + "&token=" + UserInfo.getToken(app)).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertEquals("km from 西华县 to 川汇区", 17.39, JsonParser.parseString(order).getAsJsonObject().getAsJsonObject("data").get("road").getAsDouble(), 0.01);
    }
}
