/*
 * Adds nothing to androidx DividerItemDecoration; the constructor only passes context and
 * orientation on.
 */
package com.priratix.odiasongs.adapter;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

public class DividerItemDecoration2 extends DividerItemDecoration {
    public DividerItemDecoration2(Context context, int orientation) {
        super(context, orientation);
    }
}
