/*
 * Drives the speech and search screens in Robolectric and checks where each leads. A failed
 * recognition must leave the speech screen on a retry prompt and open nothing. A matched service
 * kind must open that kind's screen with a SubscribeBean extra, whether the kind arrives as an
 * intent extra or is typed into the search box. Each test builds its activity with setup() and
 * calls TestSupport.idle between an action and the checks on its outcome. List rows are read only
 * after firstRow has given the RecyclerView a size, and the search test goes on to build the
 * opened screen from the intent it was sent.
 */
package com.brilavik.client.service;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavik.client.AppTestRunner;
import com.brilavik.client.R;
import com.brilavik.client.TestSupport;
import com.brilavik.client.ui.me.model.SubscribeBean;
import com.brilavik.client.ui.service.SearchServiceActivity;
import com.brilavik.client.ui.service.classify.DomesticHelpActivity;
import com.brilavik.client.ui.service.classify.RepairHelpActivity;
import com.brilavik.client.ui.speak.ImproveTheSpeechActivity;
import com.brilavik.client.ui.speak.SpeechRecognitionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Speech: no recognizer answers, so the screen asks to retry; typed words are matched to service kinds by the stand-in. */
@RunWith(AppTestRunner.class)
public class SpeechTest {

    @Test
    public void recognizerFailureAsksForRetry() {
        SpeechRecognitionActivity speak = Robolectric.buildActivity(SpeechRecognitionActivity.class).setup().get();
        // The checks come after idling so that results delivered through posted callbacks, as
        // NlsClient.start delivers them, have arrived.
        TestSupport.idle(2);
        assertEquals("识别失败", ShadowToast.getTextOfLatestToast());
        assertEquals("点击重新识别", ((TextView) speak.findViewById(R.id.speak_state)).getText().toString());
        // A failed recognition must start no other activity, in particular no match screen.
        assertNull(shadowOf(speak).getNextStartedActivity());
        // A first tap on the speak view must hide bg_round.
        speak.findViewById(R.id.speak).performClick();
        assertEquals(View.GONE, speak.findViewById(R.id.bg_round).getVisibility());
        speak.findViewById(R.id.speak).performClick();
        // Clearing the recorded toasts means the next check passes only if the second tap started
        // a new attempt that failed again.
        ShadowToast.reset();
        TestSupport.idle(2);
        assertEquals("识别失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spokenWordsMatchAKindThatOpensItsScreen() {
        TestSupport.login(RuntimeEnvironment.getApplication());
        // SPEAK_MATCH hands the screen its words directly, so the match list is tested without any
        // recognizer.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ImproveTheSpeechActivity.class).putExtra("SPEAK_MATCH", "保洁");
        ImproveTheSpeechActivity improve = Robolectric.buildActivity(ImproveTheSpeechActivity.class, in).setup().get();
        TestSupport.idle(10);
        TextView first = firstRow(improve.findViewById(R.id.match_list), R.id.match_tv);
        assertEquals("日常保洁", first.getText().toString());
        first.performClick();
        Intent open = shadowOf(improve).getNextStartedActivity();
        assertEquals(DomesticHelpActivity.class.getName(), open.getComponent().getClassName());
        // The bean passed on carries the project id as a string, so the tapped row decides which
        // project the opened screen works with.
        assertEquals("612", ((SubscribeBean) open.getSerializableExtra("bean")).serviceProjectId);
    }

    @Test
    public void searchedWordsMatchAKindThatOpensItsScreen() {
        TestSupport.login(RuntimeEnvironment.getApplication());
        // SEARCH_TAG SERVICE puts the search screen in the mode whose results fill
        // search_result_service.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SearchServiceActivity.class).putExtra("SEARCH_TAG", "SERVICE");
        SearchServiceActivity search = Robolectric.buildActivity(SearchServiceActivity.class, in).setup().get();
        ((EditText) search.findViewById(R.id.et_search_service)).setText("维修");
        // No search button is pressed: setting the text alone must start the search, and idling
        // then lets it finish.
        TestSupport.idle(10);
        // In this list the kind's name sits in the view with id tv_opened_address.
        TextView first = firstRow(search.findViewById(R.id.search_result_service), R.id.tv_opened_address);
        assertEquals("家电维修", first.getText().toString());
        first.performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(RepairHelpActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("622", ((SubscribeBean) open.getSerializableExtra("bean")).serviceProjectId);
        // the screen opened with only the kind takes its one entry from the list
        RepairHelpActivity repair = Robolectric.buildActivity(RepairHelpActivity.class, open).setup().get();
        TestSupport.idle(10);
        TextView price = repair.findViewById(R.id.base_price_tv);
        String shown = price.getText().toString();
        // Opening the spinner shows a ListPopupWindow; clicking position 0 picks its only entry,
        // the kind the screen was opened with.
        repair.findViewById(R.id.nice_spinner_helperson_domestic).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().getListView().performItemClick(null, 0, 0);
        TestSupport.idle(10);
        assertEquals("家电维修", ((TextView) repair.findViewById(R.id.nice_spinner_helperson_domestic)).getText().toString());
        // Picking the entry that is already shown must leave the base price unchanged.
        assertEquals(shown, price.getText().toString());
    }

    /**
     * Returns a view from the list's first row. A RecyclerView creates rows only once it has a
     * size, so it is measured with both specs 0 (UNSPECIFIED, no size hint) and laid out at 1080
     * by 2000 pixels. Without this step getChildAt(0) is null, and it is also null for an empty
     * list.
     */
    static TextView firstRow(RecyclerView rv, int id) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 2000);
        return rv.getChildAt(0).findViewById(id);
    }
}
