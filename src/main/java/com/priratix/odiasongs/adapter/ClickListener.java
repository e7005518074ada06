/*
 * Receives a list item's tap or long press, with its view and adapter position.
 */
package com.priratix.odiasongs.adapter;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
