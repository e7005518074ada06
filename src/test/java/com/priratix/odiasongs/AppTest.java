package com.priratix.odiasongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.priratix.odiasongs.fragment.HomeFragment;
import com.priratix.odiasongs.model.Video;
import com.priratix.odiasongs.notification.MyNewIntentService;
import com.priratix.odiasongs.notification.MyReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.IntFunction;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Runs the app against a server that records each request's path and answers the nth with answer(n).
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static final String DB = "?dbname=jupitor_odia_songs";
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private IntFunction<String> answer = n -> n == 1 ? videos(0) : "[]";
    private MainActivity activity;

    @Before
    public void setUp() {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                return new MockResponse().setBody(answer.apply(paths.size()));
            }
        });
        System.setProperty("api.url", server.url("/").toString());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "u1");
        MainActivity.thumbClick = 0;
        MainActivity.clickTime = null;
    }

    private static String videos(int first) {
        String json = "";
        for (int i = first; i < first + 10; i++)
            json += ",{\"id\":\"" + i + "\",\"title\":\"Video " + i + "\",\"url\":\"x\"}";
        return "[" + json.substring(1) + "]";
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private RecyclerView grid() {
        return ((SuperRecyclerView) activity.findViewById(R.id.recyclerView)).getRecyclerView();
    }

    private void start() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> grid().getChildCount() > 0);
    }

    /** Taps the grid's child at index and returns the video opened, or null. */
    private Video tap(int index) {
        var child = grid().getChildAt(index);
        float x = child.getX() + child.getWidth() / 2f, y = child.getY() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        var intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : (Video) intent.getSerializableExtra("Video");
    }

    @Test
    public void startShowsTheHomeFeed() throws Exception {
        start();
        assertEquals("Video 0", ((TextView) grid().getChildAt(0).findViewById(R.id.title)).getText());
        assertEquals("/getHomeVideos.php" + DB + "&userid=u1&offset=0", paths.get(0));
    }

    @Test
    public void eachFeedAsksItsOwnPath() throws Exception {
        start();
        MainActivity.filterKeyword = "love";
        String[] feeds = {"2001/getHDVideos.php" + DB + "&offset=0",
                "2002/getTrendingVideos.php" + DB + "&offset=0&filter=love",
                "2009/getLatestVideos.php" + DB + "&offset=0&filter=love",
                "2003/getHistoryVideos2.php" + DB + "&userid=u1&offset=0&package=com.priratix.odiasongs",
                "77/getHomeVideosBySubCategoryId.php" + DB + "&offset=0&subcategoryid=77&filter=love",
                "1000/getHomeVideos.php" + DB + "&userid=u1&offset=0&filter=love"};
        for (String feed : feeds) {
            activity.defaultFragment(Integer.parseInt(feed.split("/")[0]), false);
            await(() -> paths.contains(feed.substring(feed.indexOf('/'))));
        }
        MainActivity.filterKeyword = null;
        activity.defaultFragment(77, true);
        await(() -> paths.contains("/getHomeVideosByCategoryId.php" + DB + "&offset=0&categoryid=77"));
    }

    @Test
    public void searchSendsTheKeyword() throws Exception {
        start();
        activity.onQueryTextSubmit("rain");
        await(() -> paths.contains("/getSearchVideos.php" + DB + "&userid=u1&keyword=rain&offset=0"));
    }

    @Test
    public void nextPageAppendsUntilAnEmptyPageAndRefreshStartsOver() throws Exception {
        answer = n -> n < 3 ? videos(n * 10 - 10) : n == 4 ? videos(100) : "[]";
        start();
        grid().scrollToPosition(9);
        await(() -> grid().getAdapter().getItemCount() == 20);
        grid().scrollToPosition(19);
        await(() -> paths.size() == 3);
        assertTrue(paths.get(1).endsWith("&offset=10") && paths.get(2).endsWith("&offset=20"));
        assertEquals("19", tap(grid().getChildCount() - 1).id);

        ((HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        await(() -> grid().getAdapter().getItemCount() == 10 && tap(0) != null);
        assertTrue(paths.get(3).endsWith("&offset=0"));
        // The empty page ended paging for this view.
        grid().scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals(4, paths.size());
    }

    @Test
    public void tapOpensTheVideoOrAnAdByTheRule() throws Exception {
        start();
        assertEquals("0", tap(0).id);
        assertNull(MainActivity.clickTime);
        assertEquals("1", tap(1).id);
        assertEquals("2", tap(2).id);
        int seconds = Integer.parseInt(activity.getString(R.string.ads_interval_seconds));
        MainActivity.clickTime = new Date(MainActivity.clickTime.getTime() - seconds * 1000L - 2000);
        assertNull(tap(3));
        assertEquals(1, ShadowLog.getLogsForTag("UnityAds").size());
        assertEquals("4", tap(4).id);
    }

    @Test
    public void playerRecordsTheWatchAndTogglesTheFavourite() throws Exception {
        answer = n -> "{\"favourite\":true}";
        Video video = new Video();
        video.id = "5";
        video.categoryId = "7";
        var player = Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtra("Video", video)).setup().get();
        TextView favourite = player.findViewById(R.id.favouriteButton);
        favourite.performClick();
        await(() -> favourite.getText().equals(player.getString(R.string.unfavourite)));
        assertEquals("/insertUserVideo.php" + DB + "&userid=u1&videoid=5&catid=7", paths.get(0));
        assertEquals("/setFavouriteVideo2.php" + DB + "&userid=u1&videoid=5&package=com.priratix.odiasongs", paths.get(1));
    }

    @Test
    public void favouritesListTheUsersVideos() throws Exception {
        answer = n -> videos(n * 10);
        start();
        activity.favouriteFragment();
        await(() -> paths.size() == 2 && grid().getAdapter().getItemCount() == 10);
        assertEquals("/getFavouriteVideos2.php" + DB + "&userid=u1&package=com.priratix.odiasongs", paths.get(1));
        assertEquals("21", tap(1).id);
    }

    @Test
    public void dailyAlarmStartsTheNotificationService() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        var alarm = shadowOf(shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation);
        assertTrue(alarm.isBroadcast());
        new MyReceiver().onReceive(activity, alarm.getSavedIntent());
        assertEquals(MyNewIntentService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void serviceNotifiesTheVideoThatComesBack() throws Exception {
        answer = n -> n == 1 ? "null" : "{\"id\":\"4\",\"title\":\"Bhajan\"}";
        for (int n = 1; n <= 2; n++) {
            var service = Robolectric.buildService(MyNewIntentService.class).create().startCommand(0, 1).get();
            await(() -> shadowOf(service).isStoppedBySelf());
            var posted = shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications();
            assertEquals(n - 1, posted.size());
        }
        assertEquals("/getNotificationVideo.php" + DB + "&userid=u1", paths.get(0));
        var notification = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Bhajan", shadowOf(notification).getContentTitle());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(VideoPlayActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("4", ((Video) open.getSerializableExtra("Video")).id);
    }
}
