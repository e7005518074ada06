package com.malinskiy.superrecyclerview;

/**
 * Stand-in for the superrecyclerview library's listener, asked for more near the list's end.
 */
public interface OnMoreListener {
    void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition);
}
