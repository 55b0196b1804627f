/*
 * Callback for a selected position; implementations may throw ParseException.
 */
package com.brilavik.client.widget.loop;

import java.text.ParseException;

public interface OnItemSelectedListener {
    void onItemSelected(int position) throws ParseException;
}
