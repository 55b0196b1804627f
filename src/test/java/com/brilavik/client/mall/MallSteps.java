/*
 * Static helpers the mall tests share. open builds, starts and idles an activity, and list lays
 * out a RecyclerView so its rows exist. count and clickRow read and tap rows, and next checks
 * which screen a tap started. enterPayPassword drives the pay dialog, and balance reads the
 * account balance from the backend. Row access only works after list has laid the view out, so
 * tests call open, then list, then the row helpers.
 */
package com.brilavik.client.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.TestSupport;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.application.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Small shared steps for the mall tests. */
final class MallSteps {
    private MallSteps() {
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume, so it is visible and has
        // issued its first calls.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Gives the screen's asynchronous calls time to deliver their replies before the test
        // reads views.
        TestSupport.idle(15);
        return activity;
    }

    static RecyclerView list(Activity activity, int id) {
        RecyclerView rv = activity.findViewById(id);
        // A 10000-pixel height lays out many rows at once, so findViewHolderForAdapterPosition
        // finds rows beyond one screen's worth.
        rv.measure(1080, 10000);
        rv.layout(0, 0, 1080, 10000);
        return rv;
    }

    static int count(RecyclerView rv) {
        // A list with no adapter yet counts as zero rows.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Clicks a row of a list the way a tap on it does. */
    static void clickRow(RecyclerView rv, int position) {
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        // A row outside the laid-out area has no holder; the message names the position that was
        // missing.
        assertNotNull("row " + position + " is laid out", holder);
        holder.itemView.performClick();
        TestSupport.idle(10);
    }

    static Intent next(Activity activity, Class<?> expected) {
        // Takes the next started intent off the shadow's queue, so each call consumes one start
        // and a second call for the same tap finds none.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a screen is started", next);
        // Compares fully qualified class names, so a different screen with the same simple name
        // fails.
        assertTrue("started " + next.getComponent().getClassName(), next.getComponent().getClassName().equals(expected.getName()));
        return next;
    }

    /** Types a pay password into the app's pay dialog and confirms it. */
    static void enterPayPassword(String password) {
        // Uses the most recently shown dialog, so it must be called right after the tap that opens
        // the pay dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("pay dialog shown", dialog);
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        dialog.findViewById(R.id.sure).performClick();
        TestSupport.idle(15);
    }

    /** The balance the profile call reports for the signed-in user. */
    static double balance() {
        Map<String, Object> map = new HashMap<>();
        // Asks the profile call with the stored token, blocks for the reply and returns its
        // advance value as the balance.
        map.put("token", UserInfo.getToken(RuntimeEnvironment.getApplication()));
        return ApiServiceManager.getInstance().getApiServices(RuntimeEnvironment.getApplication())
                .getUserInfoPro(map).blockingFirst().getData().getAdvance();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
