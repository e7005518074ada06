package com.priratix.odiasongs;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (mvn -B test -Dtest=RunApp): MainActivity against the running backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws InterruptedException {
        var activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = ((SuperRecyclerView) activity.findViewById(R.id.recyclerView)).getRecyclerView();
        AppTest.await(() -> grid.getChildCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++)
            System.out.println(((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText());
    }
}
