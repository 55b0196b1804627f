/*
 * Drives the nearby tab inside MainActivity end to end. It switches to the tab, finds
 * NearbyFragment among the activity's fragments and inspects the AMap markers drawn from the
 * server's data. Marker titles identify each marker, shop ids for shops and a fixed title for the
 * operation centre, and titles() collects them for the checks. The test then clicks shop 23's
 * marker, switches to red packet mode and opens the Bluetooth search, reading each started
 * activity from the shadow in turn.
 */
package com.brilavik.client.nearby;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.brilavik.client.AppTestRunner;
import com.brilavik.client.R;
import com.brilavik.client.TestSupport;
import com.brilavik.client.ui.main.MainActivity;
import com.brilavik.client.ui.mall.goods.ShopHomePageActivity;
import com.brilavik.client.ui.nearby.NearbyFragment;
import com.brilavik.client.ui.nearby.SearchRedPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The nearby tab: the map shows the stand-in's O2O shops and operation centre; a shop opens its page; red packet mode shows packets. */
@RunWith(AppTestRunner.class)
public class NearbyTabTest {

    @Test
    public void mapShowsShopsAndRedPacketsAndOpensAShop() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle(10);
        // The ll_red_package entry switches MainActivity to the nearby tab; the longer idle lets
        // the map and its marker requests finish.
        main.findViewById(R.id.ll_red_package).performClick();
        TestSupport.idle(15);
        NearbyFragment nearby = null;
        // Scanning all fragments by type finds the nearby tab whatever slot it occupies; if it is
        // absent, the next assertion fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NearbyFragment) nearby = (NearbyFragment) f;
        }
        assertNotNull(nearby);
        // The map is read from the TextureMapView in the fragment's layout so its markers can be
        // inspected directly.
        AMap map = ((TextureMapView) nearby.getView().findViewById(R.id.mapView_nearby)).getMap();
        List<String> titles = titles(map);
        assertTrue("operation centre marker: " + titles, titles.contains("运营中心"));
        // Shops are titled with their shop ids, so the titles 23 and 24 mark the two O2O shops.
        assertTrue("O2O shops 23 and 24: " + titles, titles.contains("23") && titles.contains("24"));

        for (Marker m : map.getMapScreenMarkers()) {
            // Clicking shop 23's marker view must open that shop's home page with the id in the
            // shopID extra.
            if ("23".equals(m.getTitle())) m.getView().performClick();
        }
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopHomePageActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("23", shop.getStringExtra("shopID"));

        // Switching to red packet mode redraws the markers, and at least the packet and the centre
        // must then be shown.
        nearby.getView().findViewById(R.id.red_package_map).performClick();
        TestSupport.idle(15);
        assertTrue("red packet 501 and the centre", map.getMapScreenMarkers().size() >= 2);
        assertTrue(titles(map).contains("运营中心"));
        // The Bluetooth entry on the tab starts the Bluetooth search screen.
        nearby.getView().findViewById(R.id.bluetooth_red_package).performClick();
        assertEquals(SearchRedPActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the titles in getMapScreenMarkers order and keeps duplicates.
     */
    static List<String> titles(AMap map) {
        List<String> out = new ArrayList<>();
        for (Marker m : map.getMapScreenMarkers()) out.add(m.getTitle());
        return out;
    }
}
