package com.malinskiy.superrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

// Stand-in for the superrecyclerview library's view, on androidx.
public class SuperRecyclerView extends SwipeRefreshLayout {
    private final RecyclerView recyclerView;
    private OnMoreListener onMoreListener;
    private int itemsBeforeMore;
    private boolean loadingMore;

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEnabled(false);
        recyclerView = new RecyclerView(context);
        addView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // This stub reads positions only through LinearLayoutManager, so a staggered grid
                // layout would fail the cast; the library also supports
                // StaggeredGridLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                int total = layoutManager.getItemCount(), last = layoutManager.findLastVisibleItemPosition();
                if (onMoreListener != null && !loadingMore && total - last <= itemsBeforeMore) {
                    loadingMore = true;
                    // Loading more turns on the swipe-refresh spinner in this stub, whereas the
                    // library shows its separate more-progress view.
                    setRefreshing(true);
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
                hideMoreProgress();
            }
        });
        hideMoreProgress();
        recyclerView.setAdapter(adapter);
    }

    public void setRefreshListener(OnRefreshListener listener) {
        setEnabled(true);
        setOnRefreshListener(listener);
    }

    public void setRefreshingColorResources(int... colorResIds) {
        setColorSchemeResources(colorResIds);
    }

    public void setupMoreListener(OnMoreListener listener, int itemsBeforeMore) {
        onMoreListener = listener;
        this.itemsBeforeMore = itemsBeforeMore;
    }

    public void removeMoreListener() {
        onMoreListener = null;
    }

    public void hideMoreProgress() {
        loadingMore = false;
        setRefreshing(false);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void addOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        recyclerView.addOnItemTouchListener(listener);
    }
}
