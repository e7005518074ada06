/*
 * Shows each screen as a fragment placed in the window's content area and puts a search box in the
 * action bar. onCreate schedules a roughly daily alarm broadcast to MyReceiver. A submitted query
 * is stored in searchKeyword before a search HomeFragment is built from it.
 */
package com.priratix.odiasongs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.priratix.odiasongs.fragment.FavouriteFragment;
import com.priratix.odiasongs.fragment.HomeFragment;
import com.priratix.odiasongs.navigation.NavigationManager;
import com.priratix.odiasongs.notification.MyReceiver;

import java.util.Date;

public class MainActivity extends FragmentActivity implements NavigationManager, SearchView.OnQueryTextListener {

    public static int thumbClick;
    public static Date clickTime;
    public static MainActivity mainActivity;
    public static String filterKeyword;
    public static String searchKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        // The same request code and intent give an equal PendingIntent, so each launch replaces
        // the earlier alarm rather than adding one. The first firing comes about a day after
        // launch.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, MyReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        getSystemService(AlarmManager.class).setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pendingIntent);
        // On restore the fragment manager brings back the fragment that was shown, and a replace
        // here would discard it.
        if (savedInstanceState == null)
            defaultFragment(1000, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SearchView searchView = new SearchView(this);
        searchView.setOnQueryTextListener(this);
        menu.add(android.R.string.search_go).setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchKeyword = query;
        defaultFragment(HomeFragment.SEARCH, false);
        // True marks the query as handled, so SearchView starts no search intent of its own.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public void favouriteFragment() {
        showFragment(new FavouriteFragment());
    }

    @Override
    public void defaultFragment(int id, boolean isCategory) {
        showFragment(HomeFragment.newInstance(id, isCategory));
    }

    private void showFragment(Fragment fragment) {
        // No back stack entry is added, so Back leaves the activity. The commit runs later on the
        // main thread.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
