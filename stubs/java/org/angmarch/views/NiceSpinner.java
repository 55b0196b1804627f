// Stands for NiceSpinner: a text view showing the chosen entry that opens a drop-down list of the entries on tap.
package org.angmarch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.List;

public class NiceSpinner extends TextView {
    private List<?> items;
    private int selectedIndex;
    private AdapterView.OnItemSelectedListener listener;
    private final ListPopupWindow popup;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        popup = new ListPopupWindow(context);
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedIndex(position);
                popup.dismiss();
                if (listener != null) {
                    listener.onItemSelected(parent, view, position, id);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items != null && !items.isEmpty()) {
                    popup.show();
                }
            }
        });
    }

    public <T> void attachDataSource(List<T> dataset) {
        items = dataset;
        // Every entry shows in this drop-down; NiceSpinner leaves the chosen one out of its list.
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, dataset));
        setSelectedIndex(0);
    }

    /**
     * An index past the list gives empty text here; NiceSpinner throws IllegalArgumentException
     * instead.
     */
    public void setSelectedIndex(int position) {
        selectedIndex = position;
        setText(items == null || position >= items.size() ? "" : String.valueOf(items.get(position)));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        listener = onItemSelectedListener;
    }
}
