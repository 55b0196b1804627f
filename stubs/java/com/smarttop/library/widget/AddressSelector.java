// Stands for the smarttop province/city/county/street picker view, built in code over the region data file
// /com/smarttop/library/regions.json on the class path (entries: name, code, children).
package com.smarttop.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AddressSelector {
    public interface OnDialogCloseListener {
        void dialogclose();
    }

    public interface onSelectorAreaPositionListener {
        void selectorAreaPosition(int provincePosition, int cityPosition, int countyPosition, int streetPosition);
    }

    private static final String REGIONS = "/com/smarttop/library/regions.json";
    private final Context context;
    private final LinearLayout view;
    private final TextView[] tabs = new TextView[4];
    private final View indicator;
    private final ArrayAdapter<String> adapter;
    private final JSONArray[] options = new JSONArray[4];
    private final int[] picked = {-1, -1, -1, -1};
    private int level;
    private int selectedColor = Color.RED, unselectedColor = Color.DKGRAY;
    private OnAddressSelectedListener selectedListener;
    private OnDialogCloseListener closeListener;
    private onSelectorAreaPositionListener positionListener;

    public AddressSelector(Context context) {
        this.context = context;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        int pad = dp(12);
        for (int i = 0; i < 4; i++) {
            final int tabLevel = i;
            tabs[i] = new TextView(context);
            tabs[i].setPadding(pad, pad, pad, pad);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(tabLevel, options[tabLevel]);
                }
            });
            bar.addView(tabs[i]);
        }
        TextView close = new TextView(context);
        close.setText("×");
        close.setGravity(Gravity.END);
        close.setPadding(pad, pad, pad, pad);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.dialogclose();
                }
            }
        });
        bar.addView(close, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        view.addView(bar);
        indicator = new View(context);
        indicator.setBackgroundColor(selectedColor);
        view.addView(indicator, new LinearLayout.LayoutParams(dp(48), dp(2)));
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                pick(position);
            }
        });
        view.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        show(0, load());
    }

    private static JSONArray load() {
        try (InputStream in = AddressSelector.class.getResourceAsStream(REGIONS)) {
            if (in == null) {
                throw new IllegalStateException("region data " + REGIONS + " is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONArray(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read region data " + REGIONS, e);
        }
    }

    private int dp(int v) {
        return Math.round(v * context.getResources().getDisplayMetrics().density);
    }

    private JSONObject entry(int lvl) {
        return options[lvl].optJSONObject(picked[lvl]);
    }

    private void show(int lvl, JSONArray items) {
        level = lvl;
        options[lvl] = items;
        adapter.clear();
        for (int i = 0; i < items.length(); i++) {
            adapter.add(items.optJSONObject(i).optString("name"));
        }
        for (int i = 0; i < 4; i++) {
            tabs[i].setVisibility(i <= lvl ? View.VISIBLE : View.GONE);
            tabs[i].setText(i < lvl ? entry(i).optString("name") : "请选择");
            tabs[i].setTextColor(i == lvl ? selectedColor : unselectedColor);
        }
        final TextView tab = tabs[lvl];
        tab.post(new Runnable() {
            @Override
            public void run() {
                indicator.getLayoutParams().width = tab.getWidth();
                indicator.setTranslationX(tab.getLeft());
                indicator.requestLayout();
            }
        });
    }

    private void pick(int position) {
        picked[level] = position;
        for (int i = level + 1; i < 4; i++) {
            picked[i] = -1;
        }
        JSONArray children = entry(level).optJSONArray("children");
        if (level < 3 && children != null && children.length() > 0) {
            show(level + 1, children);
            return;
        }
        JSONObject p = picked[0] < 0 ? null : entry(0), c = picked[1] < 0 ? null : entry(1),
                co = picked[2] < 0 ? null : entry(2), s = picked[3] < 0 ? null : entry(3);
        if (selectedListener != null) {
            selectedListener.onAddressSelected(
                    p == null ? null : new Province(p.optString("name"), p.optString("code")),
                    c == null ? null : new City(c.optString("name"), c.optString("code")),
                    co == null ? null : new County(co.optString("name"), co.optString("code")),
                    s == null ? null : new Street(s.optString("name"), s.optString("code")));
        }
        if (positionListener != null) {
            positionListener.selectorAreaPosition(picked[0], picked[1], picked[2], picked[3]);
        }
    }

    public View getView() {
        return view;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        selectedListener = listener;
    }

    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        closeListener = listener;
    }

    public void setSelectorAreaPositionListener(onSelectorAreaPositionListener listener) {
        positionListener = listener;
    }

    public void setTextSize(float size) {
        for (TextView tab : tabs) {
            tab.setTextSize(size);
        }
    }

    public void setIndicatorBackgroundColor(int colorRes) {
        indicator.setBackgroundColor(ContextCompat.getColor(context, colorRes));
    }

    public void setTextSelectedColor(int colorRes) {
        selectedColor = ContextCompat.getColor(context, colorRes);
        tabs[level].setTextColor(selectedColor);
    }

    public void setTextUnSelectedColor(int colorRes) {
        unselectedColor = ContextCompat.getColor(context, colorRes);
        for (int i = 0; i < level; i++) {
            tabs[i].setTextColor(unselectedColor);
        }
    }
}
