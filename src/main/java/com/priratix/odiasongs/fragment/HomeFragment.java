/*
 * Shows a two-column grid of videos fetched page by page from the REST API, for the feed or
 * category chosen by the id argument. A swipe refresh runs getRecyclerviewData, which restarts
 * from offset 0 and replaces the list and adapter. Scrolling near the end runs onMoreAsked, which
 * asks for the next page at the current offset and appends it. A tapped thumbnail either shows a
 * Unity ad or opens VideoPlayActivity, depending on the tap counters and times kept in
 * MainActivity's static fields. The tapped video and offset are also copied into this class's
 * static fields.
 */
package com.priratix.odiasongs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.priratix.odiasongs.MainActivity;
import com.priratix.odiasongs.R;
import com.priratix.odiasongs.VideoPlayActivity;
import com.priratix.odiasongs.adapter.ClickListener;
import com.priratix.odiasongs.adapter.DividerItemDecoration2;
import com.priratix.odiasongs.adapter.SupreRecyclerTouchListener;
import com.priratix.odiasongs.adapter.VideoAdapter;
import com.priratix.odiasongs.model.Video;
import com.priratix.odiasongs.service.ApiClient;
import com.priratix.odiasongs.service.ApiService;
import com.priratix.odiasongs.util.Util;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,OnMoreListener {

    /**
     * Keys for the arguments bundle written in newInstance and read back in onCreateView.
     */
    private static final String KEY_ID = "key_id";
    private static final String KEY_IS_CATEGORY = "key_is_category";
    /**
     * Copied from offset when a thumbnail is tapped, so the value survives after this fragment is
     * gone.
     */
    public static int currentOffset = 0;
    /**
     * Feed codes compared with id. Any id that matches none of them is treated as a category or
     * subcategory id.
     */
    private static final int HOME_VIDEOS = 1000;
    private static final int TRENDING = 2002;
    private static final int HISTORY = 2003;
    private static final int LATEST = 2009;
    public static final int SEARCH = 2004;
    private static final int HD = 2001;

    private int id;
    private boolean isCategory;

    /**
     * Number of videos loaded so far. It is sent as the offset query of the next page request, so
     * each page starts where the last one ended.
     */
    private int offset = 0;

    private ApiService apiService = null;
    private ArrayList<Video> videoArraylist = null;
    private SuperRecyclerView mRecyclerView;
    private VideoAdapter adapter = null;
    /**
     * Set on each tap that finds a video, before choosing between the ad and the player.
     */
    public static Video currentVideo;

    public HomeFragment() {
    }

    /**
     * id is either a feed code or a category/subcategory id. isCategory only matters for the
     * latter.
     */
    public static HomeFragment newInstance(int id, boolean isCategory) {
        // Values go into the arguments bundle rather than fields, so Android restores them when it
        // recreates the fragment.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_ID, id);
        args.putBoolean(KEY_IS_CATEGORY, isCategory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.default_fragment, container,
                false);
        try {
            // If the arguments are missing, the exception is swallowed by the outer catch and the
            // bare inflated view is returned with no list set up.
            id = getArguments().getInt(KEY_ID);
            isCategory = getArguments().getBoolean(KEY_IS_CATEGORY);

            mRecyclerView = rootView.findViewById(R.id.recyclerView);
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            mRecyclerView.setRefreshListener(this);
            // Registers onMoreAsked for paging. onRefresh registers it again, because an empty
            // page removes it.
            mRecyclerView.setupMoreListener(this, 1);
            mRecyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                    android.R.color.holo_green_light, android.R.color.holo_red_light);

            mRecyclerView.addItemDecoration(new DividerItemDecoration2(getContext(), DividerItemDecoration2.VERTICAL));
            mRecyclerView.addOnItemTouchListener(new SupreRecyclerTouchListener(getContext(), mRecyclerView, new ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    try{
                        //Count thumbnail clicks for ads
                        MainActivity.thumbClick = MainActivity.thumbClick + 1;

                        // Position indexes the list last installed by getRecyclerviewData. A null
                        // entry shows the toast, and an out-of-range index throws into the outer
                        // catch, which shows the same toast.
                        Video video = videoArraylist.get(position);
                        if(video == null){
                            Toast.makeText(getContext(), "Video not found. It can be deleted", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        currentVideo = video;
                        currentOffset = offset;

                        //Find if ad should be played
                        boolean canShowUnityAds = false;
                        try{
                            // The first tap never shows an ad. The second tap only records
                            // clickTime. From then on, an ad is allowed once more than
                            // ads_interval_seconds have passed since clickTime. Example: interval
                            // 60, clickTime 10:00:00, tap at 10:01:30 gives diff 90 > 60, so an ad
                            // is allowed.
                            if(MainActivity.thumbClick > 1) {
                                if (MainActivity.clickTime == null) {
                                    MainActivity.clickTime = Calendar.getInstance().getTime();
                                    canShowUnityAds = false;
                                } else {
                                    Date currentClickTime = Calendar.getInstance().getTime();

                                    //Find time difference between now and last click
                                    long diff = Math.abs(MainActivity.clickTime.getTime() - currentClickTime.getTime()) / 1000;

                                    // A resource that is not a number throws here and is caught
                                    // below, which disables the ad.
                                    if (diff > Integer.parseInt(getString(R.string.ads_interval_seconds))) {
                                        canShowUnityAds = true;
                                    } else {
                                        canShowUnityAds = false;
                                    }
                                }
                            }
                        } catch (Exception ignored){
                            canShowUnityAds = false;
                        }

                        //Show an ad and remember its time, otherwise open the video
                        if (canShowUnityAds && UnityAds.isReady()) {
                            try{
                                // Resetting clickTime only when an ad is shown makes the interval
                                // run from the last ad.
                                MainActivity.clickTime = Calendar.getInstance().getTime();
                            } catch (Exception ex){}
                            UnityAds.show(MainActivity.mainActivity);
                        } else {
                            // The player receives the video and the current paging offset as
                            // extras.
                            Intent intent = new Intent(getContext(), VideoPlayActivity.class);
                            intent.putExtra("Video", video);
                            intent.putExtra("offset", offset);
                            startActivity(intent);
                        }

                    } catch (Exception ex){
                        Toast.makeText(getContext(), "Video not found. It can be deleted", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onLongClick(View view, final int position) {

                }
            }));

            getRecyclerviewData();
        } catch (Exception ex){

        }
        return rootView;
    }

    /**
     * Lazily builds the ApiService, then picks the endpoint from id. HD takes no filter. History
     * also sends the package name. Search sends MainActivity.searchKeyword instead of the filter.
     */
    private void getRecyclerviewData() {
        // Reset before the request so a refresh asks for the first page.
        offset = 0;
        if (apiService == null)
            apiService = ApiClient.getClient().create(ApiService.class);

        Call<ArrayList<Video>> call;
        if(id == HOME_VIDEOS){
            call = apiService.getHomeVideos(Util.getUserId(getContext()), offset, MainActivity.filterKeyword);
        } else if(id == HD){
            call = apiService.getHDVideos(offset);
        } else if(id == LATEST) {
            call = apiService.getLatestVideos(offset, MainActivity.filterKeyword);
        } else if(id == TRENDING){
            call = apiService.getTrendingVideos(offset, MainActivity.filterKeyword);
        } else if(id == HISTORY){
            call = apiService.getHistoryVideos(Util.getUserId(getContext()), offset, getContext().getPackageName());
        } else if(id == SEARCH){
            call = apiService.getSearchVideos(Util.getUserId(getContext()), MainActivity.searchKeyword, offset);
        }
        else{
            // Fallback for every unrecognised id. isCategory selects the category or the
            // subcategory query.
            if (isCategory)
                call = apiService.getHomeVideosByCategoryId(offset, id, MainActivity.filterKeyword);
            else
                call = apiService.getHomeVideosBySubCategoryId(offset, id, MainActivity.filterKeyword);
        }

        call.enqueue(new Callback<ArrayList<Video>>() {
            @Override
            public void onResponse(Call<ArrayList<Video>> call, Response<ArrayList<Video>> response) {
                if(response.body() != null) {
                    // The whole list and adapter are replaced. Example: a first page of 20 videos
                    // sets offset to 20, so the next onMoreAsked asks from 20.
                    videoArraylist = response.body();
                    offset = offset + videoArraylist.size();
                    adapter = new VideoAdapter(getContext(), videoArraylist);
                    mRecyclerView.setAdapter(adapter);
                } else
                    onFailure(call, null);
            }

            @Override
            public void onFailure(Call<ArrayList<Video>> call, Throwable t) {
                mRecyclerView.setRefreshing(false);
                // Undoes the reset at the start of the request. Example: 40 videos are shown and
                // the refresh fails, so offset goes back to 40 and paging continues after the old
                // list.
                if (videoArraylist != null) offset = videoArraylist.size();
                Toast.makeText(mRecyclerView.getContext(), "Load failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reinstalls the more listener before reloading, since an earlier empty page may have removed
     * it.
     */
    @Override
    public void onRefresh() {
        mRecyclerView.setupMoreListener(this, 1);
        getRecyclerviewData();
    }

    /**
     * Uses the same id-to-endpoint mapping as getRecyclerviewData, but keeps the current offset
     * and appends results through the adapter. Example: offset 20 and a page of 20 leave offset at
     * 40.
     */
    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

        if (apiService == null)
            apiService = ApiClient.getClient().create(ApiService.class);

        Call<ArrayList<Video>> call;
        if(id == HOME_VIDEOS){
            call = apiService.getHomeVideos(Util.getUserId(getContext()), offset, MainActivity.filterKeyword);
        } else if(id == HD){
            call = apiService.getHDVideos(offset);
        } else if(id == TRENDING){
            call = apiService.getTrendingVideos(offset, MainActivity.filterKeyword);
        } else if(id == LATEST) {
            call = apiService.getLatestVideos(offset, MainActivity.filterKeyword);
        } else if(id == HISTORY){
            call = apiService.getHistoryVideos(Util.getUserId(getContext()), offset, getContext().getPackageName());
        } else if(id == SEARCH){
            call = apiService.getSearchVideos(Util.getUserId(getContext()), MainActivity.searchKeyword, offset);
        }
        else{
            if (isCategory)
                call = apiService.getHomeVideosByCategoryId(offset, id, MainActivity.filterKeyword);
            else
                call = apiService.getHomeVideosBySubCategoryId(offset, id, MainActivity.filterKeyword);
        }

        call.enqueue(new Callback<ArrayList<Video>>() {
            @Override
            public void onResponse(Call<ArrayList<Video>> call, Response<ArrayList<Video>> response) {
                // A response without a body is ignored, leaving offset and the more listener
                // unchanged.
                if (response.body() != null) {
                    // An empty page ends paging until a refresh installs the more listener again.
                    if (response.body().size() > 0) {
                        offset = offset + response.body().size();
                        adapter.add(response.body());
                    } else {
                        mRecyclerView.removeMoreListener();
                        mRecyclerView.hideMoreProgress();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Video>> call, Throwable t) {
                // The more listener stays installed, so a later scroll retries from the same
                // offset.
                mRecyclerView.hideMoreProgress();
            }
        });
    }
}
