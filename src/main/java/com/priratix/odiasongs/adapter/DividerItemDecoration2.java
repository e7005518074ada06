package com.priratix.odiasongs.adapter;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Draws the theme's list divider between items, along orientation (1 is vertical).
 */
public class DividerItemDecoration2 extends DividerItemDecoration {
    public DividerItemDecoration2(Context context, int orientation) {
        super(context, orientation);
    }
}
