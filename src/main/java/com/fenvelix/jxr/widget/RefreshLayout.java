package com.fenvelix.jxr.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fenvelix.jxr.R;

/**
 * Pull down to refresh, and scroll the list to its end to load more: the load listener is told
 * when the user scrolls to the last row while more data is allowed and nothing is loading.
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    public ListView mListView;
    private View footer;
    private OnLoadListener onLoadListener;
    private boolean moreData = true;
    private boolean loading = false;
    private int scrollState = SCROLL_STATE_IDLE;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setView(Context context, ListView listView) {
        mListView = listView;
        footer = LayoutInflater.from(context).inflate(R.layout.listview_footer, listView, false);
        mListView.setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setMoreData(boolean moreData) {
        this.moreData = moreData;
    }

    /**
     * Shows or hides the "loading" footer.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            mListView.addFooterView(footer);
        } else {
            mListView.removeFooterView(footer);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a scroll by the user loads: a layout pass also reports the end of a short list.
        if (scrollState != SCROLL_STATE_IDLE && onLoadListener != null && moreData && !loading
                && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            setLoading(true);
            onLoadListener.onLoadMore();
        }
    }

    public interface OnLoadListener {
        void onLoadMore();
    }
}
