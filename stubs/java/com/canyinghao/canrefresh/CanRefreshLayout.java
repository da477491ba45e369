// Replacement for the CanRefreshLayout library: header/content/footer by id; pull down at the top refreshes, pull up at the end loads more.
package com.canyinghao.canrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class CanRefreshLayout extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private View headerView;
    private View contentView;
    private View footerView;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;

    private final int touchSlop;
    private final int triggerDistance;
    private float downY;
    // 1 = pulling down (refresh), -1 = pulling up (load more), 0 = not pulling
    private int pull;

    public CanRefreshLayout(Context context) {
        this(context, null);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (50 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = findChild("can_refresh_header");
        contentView = findChild("can_content_view");
        footerView = findChild("can_refresh_footer");
        // order header, content, footer; the content takes the height the others leave
        for (View v : new View[]{headerView, contentView, footerView}) {
            if (v == null) {
                continue;
            }
            LayoutParams lp = (LayoutParams) v.getLayoutParams();
            lp.width = LayoutParams.MATCH_PARENT;
            if (v == contentView) {
                lp.height = 0;
                lp.weight = 1;
            } else if (lp.height == LayoutParams.MATCH_PARENT) {
                lp.height = LayoutParams.WRAP_CONTENT;
            }
            removeView(v);
            addView(v, lp);
        }
        if (headerView != null) {
            headerView.setVisibility(GONE);
        }
        if (footerView != null) {
            footerView.setVisibility(GONE);
        }
    }

    private View findChild(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setRefreshBackgroundResource(int resId) {
        if (headerView != null) {
            headerView.setBackgroundResource(resId);
        }
    }

    public void setLoadMoreBackgroundResource(int resId) {
        if (footerView != null) {
            footerView.setBackgroundResource(resId);
        }
    }

    /** Shows the header and refreshes, whether or not pulling is enabled. */
    public void autoRefresh() {
        if (refreshing || loadingMore) {
            return;
        }
        startRefresh();
    }

    public void refreshComplete() {
        refreshing = false;
        if (headerView != null) {
            headerView.setVisibility(GONE);
        }
    }

    public void loadMoreComplete() {
        loadingMore = false;
        if (footerView != null) {
            footerView.setVisibility(GONE);
        }
    }

    private void startRefresh() {
        if (onRefreshListener == null) {
            return;
        }
        refreshing = true;
        if (headerView != null) {
            headerView.setVisibility(VISIBLE);
        }
        onRefreshListener.onRefresh();
    }

    private void startLoadMore() {
        if (onLoadMoreListener == null) {
            return;
        }
        loadingMore = true;
        if (footerView != null) {
            footerView.setVisibility(VISIBLE);
        }
        onLoadMoreListener.onLoadMore();
    }

    private boolean canPullDown() {
        return refreshEnabled && !refreshing && !loadingMore && contentView != null
                && !contentView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return loadMoreEnabled && !refreshing && !loadingMore && contentView != null
                && !contentView.canScrollVertically(1);
    }

    /** Decides from the drag direction and the content's scroll position whether a pull starts. */
    private boolean checkPull(float y) {
        float dy = y - downY;
        if (dy > touchSlop && canPullDown()) {
            pull = 1;
        } else if (dy < -touchSlop && canPullUp()) {
            pull = -1;
        }
        return pull != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                return checkPull(ev.getY());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0) {
                    checkPull(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                // Nothing follows the finger here: the header or footer only appears once a
                // release passes triggerDistance, and completion hides it at once, while the
                // library drags them into view during the pull.
                if (pull == 1 && dy > triggerDistance) {
                    startRefresh();
                } else if (pull == -1 && -dy > triggerDistance) {
                    startLoadMore();
                }
                pull = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                pull = 0;
                break;
        }
        return true;
    }
}
