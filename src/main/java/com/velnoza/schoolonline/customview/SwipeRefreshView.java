/*
 * Adds load-more at the bottom to pull-to-refresh. After the first layout it searches its children
 * depth-first for an AbsListView and becomes that list's scroll listener. From then on, scroll
 * callbacks check whether the last item is in view and, if so, set isLoadingMore and call onLoad.
 * The flag blocks further loads until the caller calls setLoading(false), and no load starts while
 * a refresh is running.
 */
package com.velnoza.schoolonline.customview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * SwipeRefreshLayout that also loads more: when its ListView/GridView is scrolled to the last item
 * it calls OnLoadListener.onLoad() once and stays in the loading state until setLoading(false).
 */
public class SwipeRefreshView extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    /**
     * Public and also written by setLoading; it is true from the moment onLoad is called until the
     * caller resets it.
     */
    public boolean isLoadingMore;
    private AbsListView mListView;
    private OnLoadListener mOnLoadListener;
    /**
     * Holds the list's last reported scroll state, so onScroll can tell scrolling by the user from
     * calls caused by layout.
     */
    private int mScrollState = SCROLL_STATE_IDLE;

    public interface OnLoadListener {
        void onLoad();
    }

    public SwipeRefreshView(Context context) {
        super(context);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        isLoadingMore = loading;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The search runs only once, and later layouts keep the first list found;
        // setOnScrollListener replaces any scroll listener the list already had.
        if (mListView == null) {
            mListView = findList(this);
            if (mListView != null) {
                mListView.setOnScrollListener(this);
            }
        }
    }

    /**
     * Searches depth-first in child order, so the first AbsListView met wins, even one nested in a
     * child group; returns null when there is none.
     */
    private static AbsListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AbsListView) {
                return (AbsListView) child;
            }
            if (child instanceof ViewGroup) {
                AbsListView list = findList((ViewGroup) child);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        if (scrollState == SCROLL_STATE_IDLE) {
            // A scroll that comes to rest with the last item in view also starts a load, even if
            // no onScroll call passed the check while moving.
            loadIfAtEnd(view);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only while the user scrolls: layout passes also call onScroll, and a short list that
        // shows its last item must not load page after page by itself.
        if (mScrollState != SCROLL_STATE_IDLE) {
            loadIfAtEnd(view);
        }
    }

    private void loadIfAtEnd(AbsListView view) {
        int count = view.getCount();
        // count > 0 keeps an empty list from loading; with 20 items, the last visible position
        // must be 19.
        if (count > 0 && view.getLastVisiblePosition() == count - 1
                && !isLoadingMore && !isRefreshing() && mOnLoadListener != null) {
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }
}
