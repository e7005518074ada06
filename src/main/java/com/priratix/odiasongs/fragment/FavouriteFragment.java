/*
 * Shows the user's favourite videos in a two-column grid, loaded once per view creation and keyed
 * by the device user id and package name. Tapping a cell starts VideoPlayActivity with the tapped
 * Video. The grid stays empty until the reply arrives, and a failed or bodiless reply leaves it
 * that way.
 */
package com.priratix.odiasongs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.priratix.odiasongs.R;
import com.priratix.odiasongs.VideoPlayActivity;
import com.priratix.odiasongs.adapter.ClickListener;
import com.priratix.odiasongs.adapter.SupreRecyclerTouchListener;
import com.priratix.odiasongs.adapter.VideoAdapter;
import com.priratix.odiasongs.model.Video;
import com.priratix.odiasongs.service.ApiClient;
import com.priratix.odiasongs.service.ApiService;
import com.priratix.odiasongs.util.Util;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavouriteFragment extends Fragment {

    /**
     * This is null until the first reply. It is the same list the adapter shows, so tap positions
     * index it directly.
     */
    private ArrayList<Video> videoArraylist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.default_fragment, container, false);
        SuperRecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addOnItemTouchListener(new SupreRecyclerTouchListener(getContext(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Video is Serializable, so the whole object travels as the "Video" extra that
                // VideoPlayActivity reads.
                startActivity(new Intent(getContext(), VideoPlayActivity.class).putExtra("Video", videoArraylist.get(position)));
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        ApiClient.getClient().create(ApiService.class).getFavouriteVideos(Util.getUserId(getContext()), getContext().getPackageName()).enqueue(new Callback<ArrayList<Video>>() {
            @Override
            public void onResponse(Call<ArrayList<Video>> call, Response<ArrayList<Video>> response) {
                // An error status or a JSON null yields no body, which leaves the grid without an
                // adapter.
                if (response.body() != null) {
                    videoArraylist = response.body();
                    // A fresh adapter per reply replaces any earlier one rather than appending to
                    // it.
                    recyclerView.setAdapter(new VideoAdapter(getContext(), videoArraylist));
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Video>> call, Throwable t) {
            }
        });
        return rootView;
    }
}
