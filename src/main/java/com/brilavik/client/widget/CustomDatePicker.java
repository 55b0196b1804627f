/*
 * Builds a date-time picker dialog in code and keeps the picked value in one Calendar. Each of the
 * five wheels maps to the field at the same index in FIELDS, and a wheel's row plus its entry in
 * mins gives the field value. Turning a wheel writes that field through setField, then refresh
 * rebuilds every smaller wheel, because their ranges depend on the bigger fields. show parses and
 * clamps the opening time and rebuilds all wheels, so it must run before the wheels hold any
 * items.
 */
package com.brilavik.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavik.client.widget.loop.LoopView;
import com.brilavik.client.widget.loop.OnItemSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Bottom dialog with year / month / day / hour / minute wheels limited to [startDate, endDate]
 * (both "yyyy-MM-dd HH:mm"). Confirming hands the chosen time to the handler in the same format.
 */
public class CustomDatePicker {
    /**
     * Shared by all instances; SimpleDateFormat parses leniently by default, so an out-of-range
     * day rolls into the next month instead of failing.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Runs from the biggest field to the smallest; refresh relies on this order to check all
     * bigger fields of a column.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final String[] SUFFIX = {"年", "月", "日", "时", "分"};

    private final ResultHandler handler;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    /**
     * The picked time: every wheel change writes here, and confirming formats it.
     */
    private final Calendar selected = Calendar.getInstance();
    private final Dialog dialog;
    private final LoopView[] wheels = new LoopView[5];
    /** Calendar value of each wheel's first row, so wheel position + min gives the field value. */
    private final int[] mins = new int[5];

    public interface ResultHandler {
        void handle(String time);
    }

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        handler = resultHandler;
        try {
            start.setTime(FORMAT.parse(startDate));
            end.setTime(FORMAT.parse(endDate));
        } catch (ParseException e) {
            // A bad date string fails the constructor instead of leaving start or end unset.
            throw new IllegalArgumentException("dates must be yyyy-MM-dd HH:mm", e);
        }
        // Starts at the lower bound until show sets the opening time.
        selected.setTimeInMillis(start.getTimeInMillis());

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(context, "取消", Gravity.START | Gravity.CENTER_VERTICAL);
        TextView sure = button(context, "确定", Gravity.END | Gravity.CENTER_VERTICAL);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sure, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < wheels.length; i++) {
            // column is copied to a final local so each listener keeps its own wheel index.
            final int column = i;
            wheels[i] = new LoopView(context);
            wheels[i].setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    // Row 0 stands for mins[column]; e.g. a month wheel starting at March
                    // (Calendar value 2) turns row 3 into MONTH 5, June.
                    setField(FIELDS[column], position + mins[column]);
                    // Smaller wheels are rebuilt because a new year or month can change their
                    // range; e.g. moving to the end year caps the month at end's month.
                    refresh(column + 1);
                }
            });
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent background, bottom gravity and full width make the dialog sit as a
            // sheet along the bottom edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only confirming passes a value on; cancelling just dismisses the dialog.
                handler.handle(FORMAT.format(selected.getTime()));
                dialog.dismiss();
            }
        });
    }

    private static TextView button(Context context, String text, int gravity) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setGravity(gravity);
        // 15 dp converted to px by density and truncated; e.g. at density 3.0 this gives 45 px.
        int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /** false hides the hour and minute wheels; the chosen time then keeps the start's hour and minute. */
    public void showSpecificTime(boolean show) {
        wheels[3].setVisibility(show ? View.VISIBLE : View.GONE);
        wheels[4].setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setIsLoop(boolean isLoop) {
        // true changes nothing, so the wheels keep LoopView's own looping setting.
        if (!isLoop) {
            for (LoopView wheel : wheels) {
                wheel.setNotLoop();
            }
        }
    }

    /** Opens the dialog on time ("yyyy-MM-dd HH:mm"), kept inside [start, end]. */
    public void show(String time) {
        try {
            selected.setTime(FORMAT.parse(time));
        } catch (ParseException e) {
            // A time that cannot be parsed opens on start instead.
            selected.setTimeInMillis(start.getTimeInMillis());
        }
        // Clamping keeps the opening value inside the range, so refresh can narrow the wheels
        // around it.
        if (selected.before(start)) {
            selected.setTimeInMillis(start.getTimeInMillis());
        } else if (selected.after(end)) {
            selected.setTimeInMillis(end.getTimeInMillis());
        }
        refresh(0);
        dialog.show();
    }

    /**
     * Rebuilds the wheels from column on: each one spans its field's full range, narrowed to the
     * start / end values while all bigger fields equal those of start / end.
     */
    private void refresh(int column) {
        for (int i = column; i < wheels.length; i++) {
            int field = FIELDS[i];
            // atStart is true when every bigger field equals start's, and atEnd likewise for end.
            boolean atStart = true, atEnd = true;
            for (int j = 0; j < i; j++) {
                atStart &= selected.get(FIELDS[j]) == start.get(FIELDS[j]);
                atEnd &= selected.get(FIELDS[j]) == end.get(FIELDS[j]);
            }
            // The year wheel always spans start's year to end's; other wheels span the field's
            // full range for selected's current month, e.g. days 1-28 in a non-leap February,
            // unless they sit at a bound.
            int min = field == Calendar.YEAR || atStart ? start.get(field) : selected.getActualMinimum(field);
            int max = field == Calendar.YEAR || atEnd ? end.get(field) : selected.getActualMaximum(field);
            // Pulls selected back into the new range; e.g. reaching start's year in December with
            // start in March keeps December, but reaching it in January moves to March.
            setField(field, Math.max(min, Math.min(max, selected.get(field))));
            // Calendar months run 0-11, so the labels add 1; the shift changes only the text, not
            // min, max or mins.
            int shift = field == Calendar.MONTH ? 1 : 0;
            List<String> labels = new ArrayList<>();
            for (int v = min + shift; v <= max + shift; v++) {
                // Values below 10 get a leading zero, so 5 gives "05" followed by the suffix.
                labels.add((v < 10 ? "0" + v : String.valueOf(v)) + SUFFIX[i]);
            }
            mins[i] = min;
            wheels[i].setItems(labels);
            // The row is the value minus min, the reverse of the listener's position + mins.
            wheels[i].setInitPosition(selected.get(field) - min);
        }
    }

    /** Sets one field, keeping the day of month inside the (possibly shorter) new month. */
    private void setField(int field, int value) {
        int day = selected.get(Calendar.DAY_OF_MONTH);
        // The day is set to 1 first so a change of month or year cannot roll over; e.g. 31 January
        // moved to February would otherwise land in March.
        selected.set(Calendar.DAY_OF_MONTH, 1);
        selected.set(field, value);
        if (field != Calendar.DAY_OF_MONTH) {
            // The old day comes back capped at the new month's length, e.g. 31 becomes 28 in a
            // non-leap February; a DAY_OF_MONTH change keeps the value just set.
            selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
    }
}
