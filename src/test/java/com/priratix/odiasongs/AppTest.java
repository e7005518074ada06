/*
 * Robolectric tests that run the app against an HttpServer opened on a free local port in setUp,
 * with api.url aimed at it. answer gets the 1-based number of each request and returns its body,
 * so a test scripts later replies by replacing it; setUp's launch has already used reply 1. await
 * advances the paused main looper so Retrofit callbacks run, and request waits for a logged path.
 * tap sends a touch to a visible cell and returns the Video that the started activity carries.
 */
package com.priratix.odiasongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.priratix.odiasongs.fragment.HomeFragment;
import com.priratix.odiasongs.model.Video;
import com.priratix.odiasongs.notification.MyNewIntentService;
import com.priratix.odiasongs.notification.MyReceiver;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.IntFunction;

// A server that logs each path and answers the nth by answer(n).
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The server's dispatch thread appends to this list while the test thread reads it.
     */
    private final CopyOnWriteArrayList<String> paths = new CopyOnWriteArrayList<>();
    /**
     * Ids 0 to 9 for the first request, and an empty list for every request after it.
     */
    private IntFunction<String> answer = n -> n == 1 ? videos(0) : "[]";
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().toString());
            byte[] body = answer.apply(paths.size()).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Set before the activity is built, because ApiClient reads the property each time it
        // builds a client.
        System.setProperty("api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "u");
        MainActivity.thumbClick = 0;
        MainActivity.filterKeyword = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() brings the activity to resumed, and this waits for the first page's cells.
        await(() -> grid().getChildCount() > 0);
    }

    /**
     * Ten entries in category 7, with ids and titles from first to first+9; for example,
     * videos(20) gives 20 to 29. substring drops the leading comma.
     */
    private static String videos(int first) {
        String json = "";
        for (int i = first; i < first + 10; i++)
            json += ",{\"id\":\"" + i + "\",\"title\":\"" + i + "\",\"url\":\"x\",\"categoryId\":\"7\"}";
        return "[" + json.substring(1) + "]";
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round runs 50 ms of virtual main-looper time so posted callbacks fire, then sleeps
        // 10 ms of real time for the server thread. After 200 rounds the assert fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void request(String name, String query) throws InterruptedException {
        // A prefix match: query must equal the start of the query string, with parameters in
        // order, and an empty query checks only the path.
        await(() -> paths.stream().anyMatch(path -> path.startsWith("/" + name + ".php?dbname=jupitor_odia_songs" + query)));
    }

    private RecyclerView grid() {
        return ((SuperRecyclerView) activity.findViewById(R.id.recyclerView)).getRecyclerView();
    }

    private Video tap(int index) {
        // The index counts laid-out cells, not adapter positions.
        var child = grid().getChildAt(index);
        // A down and an up at one point 9 px inside the cell make a single tap. A null result
        // below means no activity started.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            grid().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, child.getX() + 9, child.getY() + 9, 0));
        var intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : (Video) intent.getSerializableExtra("Video");
    }

    @Test
    public void eachFeedAsksItsOwnPath() throws Exception {
        assertEquals("0", ((TextView) grid().getChildAt(0).findViewById(R.id.title)).getText());
        request("getHomeVideos", "&userid=u&offset=0");
        // Each entry is a HomeFragment id followed by the path that id should request.
        String[] feeds = {"2001 getHDVideos", "2002 getTrendingVideos", "2009 getLatestVideos", "2003 getHistoryVideos2",
                "7 getHomeVideosBySubCategoryId"};
        for (String feed : feeds) {
            activity.defaultFragment(Integer.parseInt(feed.split(" ")[0]), false);
            request(feed.split(" ")[1], "");
        }
        MainActivity.filterKeyword = "f";
        activity.defaultFragment(7, true);
        request("getHomeVideosByCategoryId", "&offset=0&categoryid=7&filter=f");
        activity.onQueryTextSubmit("rain");
        request("getSearchVideos", "&userid=u&keyword=rain&offset=0");
    }

    @Test
    public void pagingAndRefresh() throws Exception {
        // Request n gets ids 10n to 10n+9, except that the third gets an empty list and the sixth
        // a JSON null. With reply 1 from setUp, the list reads 0 to 9 and then 20 to 29.
        answer = n -> n == 3 ? "[]" : n == 6 ? "null" : videos(10 * n);
        grid().scrollToPosition(9);
        await(() -> grid().getAdapter().getItemCount() == 20);
        grid().scrollToPosition(19);
        await(() -> paths.size() == 3);
        assertEquals("29", tap(grid().getChildCount() - 1).id);
        var home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        home.onRefresh();
        // Refresh should restart at offset 0, with request 4 replacing the list by ids 40 to 49.
        await(() -> grid().getAdapter().getItemCount() == 10 && "40".equals(tap(0).id));
        grid().scrollToPosition(9);
        await(() -> grid().getAdapter().getItemCount() == 20);
        home.onRefresh();
        await(() -> paths.size() == 6);
        // await only saw the sixth path logged. This pause lets the null reply be handled before
        // the check, which expects id 45 to still be in the second visible cell.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("45", tap(1).id);
        // The regex strips each path up to offset=, leaving just the offsets: paging steps by 10
        // and each refresh restarts at 0.
        assertEquals("[0, 10, 20, 0, 10, 0]", paths.toString().replaceAll("/[^,]*offset=", ""));
    }

    @Test
    public void tapOpensTheVideoOrAnAd() throws Exception {
        assertEquals("0", tap(0).id);
        assertEquals("1", tap(1).id);
        // An epoch clickTime should turn the next tap into an ad: no activity starts and UnityAds
        // logs once.
        MainActivity.clickTime = new Date(0);
        assertEquals(null, tap(2));
        assertEquals(1, ShadowLog.getLogsForTag("UnityAds").size());
    }

    @Test
    public void favouritesAndThePlayer() throws Exception {
        // Request 2, the favourites list, gets ids 20 to 29, and every other request gets
        // favourite true.
        answer = n -> n == 2 ? videos(20) : "{\"favourite\":true}";
        activity.favouriteFragment();
        request("getFavouriteVideos2", "&userid=u&package=com.priratix.odiasongs");
        await(() -> grid().getAdapter() != null);
        // tap only records the intent, so the player is built here from it, carrying id 21.
        var player = Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtra("Video", tap(1))).setup().get();
        request("insertUserVideo", "&userid=u&videoid=21&catid=7");
        TextView favourite = player.findViewById(R.id.favouriteButton);
        favourite.performClick();
        request("setFavouriteVideo2", "&userid=u&videoid=21&package=com.priratix.odiasongs");
        await(() -> favourite.getText().equals(player.getString(R.string.unfavourite)));
    }

    @Test
    public void dailyAlarmNotifiesAVideo() throws Exception {
        // The first service run is request 2 and gets null, so it posts no notification; the
        // second run posts video 4.
        answer = n -> n == 2 ? "null" : "{\"id\":\"4\",\"title\":\"Bhajan\"}";
        // This is the alarm that onCreate scheduled, and its saved intent is the broadcast for
        // MyReceiver.
        var alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;
        new MyReceiver().onReceive(activity, shadowOf(alarm).getSavedIntent());
        var started = shadowOf(activity).getNextStartedService();
        assertEquals(MyNewIntentService.class.getName(), started.getComponent().getClassName());
        var posted = shadowOf(activity.getSystemService(NotificationManager.class));
        for (int n = 0; n < 2; n++) {
            var service = Robolectric.buildService(MyNewIntentService.class, started).create().startCommand(0, 1).get();
            await(() -> shadowOf(service).isStoppedBySelf());
            assertEquals(n, posted.size());
        }
        request("getNotificationVideo", "&userid=u");
        var notification = posted.getAllNotifications().get(0);
        assertEquals("4", ((Video) shadowOf(notification.contentIntent).getSavedIntent().getSerializableExtra("Video")).id);
    }

    // The start, against the running backend stand-in.
    @RunWith(RobolectricTestRunner.class)
    public static class RunApp {
        @Test
        public void run() throws InterruptedException {
            AppTest app = new AppTest();
            app.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            await(() -> app.grid().getChildCount() > 0);
            for (int i = 0; i < app.grid().getChildCount(); i++)
                System.out.println(((TextView) app.grid().getChildAt(i).findViewById(R.id.title)).getText());
        }
    }
}
