/*
 * Turns touches on a SuperRecyclerView's inner list into ClickListener calls. A GestureDetector
 * recognises taps, which are reported from onInterceptTouchEvent, and long presses, which are
 * reported from the detector's own callback. The listener never claims the touch stream, so
 * scrolling is unaffected.
 */
package com.priratix.odiasongs.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class SupreRecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetector gestureDetector;
    private final ClickListener clickListener;

    public SupreRecyclerTouchListener(Context context, SuperRecyclerView recyclerView, ClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here makes the detector's onTouchEvent return true for a tap's up
                // event, and that triggers onClick below.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // This callback gets no RecyclerView argument, so it uses the one given to the
                // constructor.
                View child = recyclerView.getRecyclerView().findChildViewUnder(e.getX(), e.getY());
                if (child != null)
                    clickListener.onLongClick(child, recyclerView.getRecyclerView().getChildAdapterPosition(child));
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Events over gaps between items never reach the detector. The position may be
        // RecyclerView.NO_POSITION for an item that is being removed.
        if (child != null && gestureDetector.onTouchEvent(e))
            clickListener.onClick(child, rv.getChildAdapterPosition(child));
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
