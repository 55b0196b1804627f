/*
 * Runs the launch path end to end under Robolectric. Permissions and a last known GPS location are
 * set on the shadowed application, the splash is built from the launch intent, and simulated time
 * is advanced until the splash starts the main screen. Robolectric records activity starts instead
 * of performing them, so each next screen is built by hand from the recorded intent. The tab bar
 * is then clicked through, checking after each click which fragment is visible and printing what
 * it shows. The run ends by checking that the speech button starts the speech screen.
 */
package com.brilavik.client;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.brilavik.client.application.Config;
import com.brilavik.client.ui.main.MainActivity;
import com.brilavik.client.ui.mall.MallFragment;
import com.brilavik.client.ui.me.MeFragment;
import com.brilavik.client.ui.nearby.NearbyFragment;
import com.brilavik.client.ui.service.ServiceFragment;
import com.brilavik.client.ui.speak.SpeechRecognitionActivity;
import com.brilavik.client.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: with the device's position in 西华县, the launcher SplashActivity locates the user and counts down into
 * MainActivity, whose mall tab fills from the backend stand-in, whose nearby tab shows that district's shops, and whose
 * other tabs open on demand. Also the README's start command: it prints what each tab shows.
 */
@RunWith(AppTestRunner.class)
public class StartTest {

    /**
     * Each round moves the main looper's clock 200 ms and then sleeps 50 ms of real time so
     * background threads can post back; 15 rounds advance 3 s of simulated time.
     */
    static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    @Test
    public void splashOpensMainActivityWithTheFourTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the splash is built, so its startup runs with both permissions already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(33.8);
        fix.setLongitude(114.53);
        // The location is registered for the GPS provider only, and its coordinates are the ones
        // the Config check below expects back.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("manifest names a launcher", launch);
        // setup() drives create, start, resume and visible, so the splash's startup work is
        // already queued when idling begins.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        idle(15);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull("the countdown opens the main screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Pins the region code, the address, both coordinate pairs and operationId that Config
        // holds after the splash in one string, so a mismatch shows every value at once.
        assertEquals("411622 河南省周口市西华县 33.8,114.53 33.8,114.53 11", Config.ADCODE + " " + Config.ADDRESS + " " + Config.LATITUDE + ","
                + Config.LONGITUDE + " " + Config.RED_LATITUDE + "," + Config.RED_LONGITUDE + " " + Config.operationId);

        // Built from the recorded intent because Robolectric did not start it; 30 rounds give the
        // mall tab's requests to the stub server time to answer.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(30);
        MallFragment mall = find(main, MallFragment.class);
        assertTrue(mall.isVisible());
        RecyclerView goods = mall.getView().findViewById(R.id.tip_list);
        assertTrue("recommended goods from the stand-in", goods.getAdapter() != null && goods.getAdapter().getItemCount() > 0);
        System.out.println("mall tab: " + goods.getAdapter().getItemCount() + " recommended goods");

        // The check after this click also requires the mall fragment to be hidden again, not just
        // the nearby one shown.
        main.findViewById(R.id.ll_red_package).performClick();
        idle(10);
        NearbyFragment nearby = find(main, NearbyFragment.class);
        assertTrue(nearby.isVisible() && !mall.isVisible());
        List<String> shops = new ArrayList<>();
        // Collects the titles of the markers the map reports on screen; the expected shops are
        // matched by title.
        for (Marker m : ((TextureMapView) nearby.getView().findViewById(R.id.mapView_nearby)).getMap().getMapScreenMarkers()) shops.add(m.getTitle());
        assertTrue("西华县's shops 23 and 24: " + shops, shops.contains("23") && shops.contains("24"));
        System.out.println("nearby tab shows " + shops);

        main.findViewById(R.id.ll_service).performClick();
        idle(10);
        assertTrue(find(main, ServiceFragment.class).isVisible());
        System.out.println("service tab shown");

        main.findViewById(R.id.ll_me).performClick();
        idle(10);
        assertTrue(find(main, MeFragment.class).isVisible());
        System.out.println("me tab shown");

        // RECORD_AUDIO is granted only here, just before the speech button, and the click is then
        // expected to start the speech screen directly.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.findViewById(R.id.lv_speak).performClick();
        Intent speak = shadowOf(main).getNextStartedActivity();
        assertEquals(SpeechRecognitionActivity.class.getName(), speak.getComponent().getClassName());
    }

    /**
     * Returns the first fragment of the type among those added to the activity's support fragment
     * manager; a tab that was never added fails the test with the fragment's class name.
     */
    static <T extends Fragment> T find(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName() + " not added");
    }
}
