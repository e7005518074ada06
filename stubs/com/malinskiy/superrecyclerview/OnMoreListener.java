package com.malinskiy.superrecyclerview;

// Stand-in for the superrecyclerview library's listener.
public interface OnMoreListener {
    void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition);
}
