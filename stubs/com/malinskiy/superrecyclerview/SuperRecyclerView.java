package com.malinskiy.superrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Stand-in for the superrecyclerview library's view, on androidx: a RecyclerView in a
 * SwipeRefreshLayout and a "more" progress bar. The more listener is asked once the last
 * itemsBeforeMore items are in view, and again only after items are inserted.
 */
public class SuperRecyclerView extends FrameLayout {
    private final RecyclerView recyclerView;
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final ProgressBar moreProgress;
    private OnMoreListener onMoreListener;
    private int itemsBeforeMore;
    private boolean loadingMore;

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.addView(recyclerView);
        addView(swipeRefreshLayout);
        moreProgress = new ProgressBar(context);
        addView(moreProgress, -2, -2);
        hideMoreProgress();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                int total = layoutManager.getItemCount(), last = layoutManager.findLastVisibleItemPosition();
                if (onMoreListener != null && !loadingMore && total - last <= itemsBeforeMore) {
                    loadingMore = true;
                    moreProgress.setVisibility(VISIBLE);
                    onMoreListener.onMoreAsked(total, itemsBeforeMore, last);
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                loadingMore = false;
                hideMoreProgress();
            }
        });
        loadingMore = false;
        swipeRefreshLayout.setRefreshing(false);
        recyclerView.setAdapter(adapter);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    public void setRefreshingColorResources(int... colorResIds) {
        swipeRefreshLayout.setColorSchemeResources(colorResIds);
    }

    public void setupMoreListener(OnMoreListener listener, int itemsBeforeMore) {
        onMoreListener = listener;
        this.itemsBeforeMore = itemsBeforeMore;
    }

    public void removeMoreListener() {
        onMoreListener = null;
    }

    public void hideMoreProgress() {
        moreProgress.setVisibility(GONE);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void addOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        recyclerView.addOnItemTouchListener(listener);
    }
}
