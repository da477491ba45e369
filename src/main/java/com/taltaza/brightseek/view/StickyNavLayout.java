/*
 * Vertical layout that uses its own scrollY, clamped to 0 through the top child's height, to slide
 * the first child off screen. The second child stays pinned and the third fills the space below
 * it. Drags that start on the top or nav area go through this view's touch methods. Scrolls and
 * flings from a nested scrolling child in the pager arrive through the nested pre-scroll
 * callbacks, which take them while the top can still hide, or while it can show again once the
 * child is at its start. Every move ends in scrollTo, which clamps and reports when the top
 * becomes fully visible or stops being so.
 */
package com.taltaza.brightseek.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.taltaza.brightseek.IsRefresh;

/*
 * 详情页的吸顶布局，子View依次为：顶部内容、指示器、ViewPager。
 * 上滑时先把顶部内容滑走，指示器吸顶后再滚动ViewPager里的列表；
 * 顶部完全显示时通知listener可以下拉刷新。
 * */
public class StickyNavLayout extends LinearLayout {

    private View mTop;
    private View mNav;
    private View mViewPager;
    /**
     * Upper bound for scrollY, refreshed on each measure.
     */
    private int mTopViewHeight;

    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    /**
     * The down coordinates feed the slop checks, and mLastY is the previous Y used to compute each
     * drag step.
     */
    private float mDownX, mDownY, mLastY;
    private boolean mDragging;

    private IsRefresh listener;
    /**
     * Starts true because scrollY starts at 0. The listener hears only changes of this value.
     */
    private boolean topShown = true;

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setListener(IsRefresh listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs at least three children in exactly this order.
        mTop = getChildAt(0);
        mNav = getChildAt(1);
        mViewPager = getChildAt(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first to fix this layout's own height, which the pager height below
        // depends on.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //顶部和指示器取完整高度，ViewPager占满指示器以下的整个可见区域
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // An UNSPECIFIED height lets the top and nav take their full natural height, even when it
        // exceeds this view.
        measureChildWithMargins(mTop, widthMeasureSpec, 0, unspecified, 0);
        measureChildWithMargins(mNav, widthMeasureSpec, 0, unspecified, 0);
        int pagerWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
                mViewPager.getLayoutParams().width);
        // With a 1000 px tall view and a 100 px nav the pager gets 900 px. Once the top is
        // scrolled away by its full height, the nav and pager fill the view exactly.
        mViewPager.measure(pagerWidthSpec, MeasureSpec.makeMeasureSpec(
                getMeasuredHeight() - mNav.getMeasuredHeight(), MeasureSpec.EXACTLY));
        mTopViewHeight = mTop.getMeasuredHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mDragging = false;
                // A new touch stops any running fling so the finger catches the content where it
                // is.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //在顶部或指示器上竖直拖动时由本布局滚动，ViewPager里的列表通过嵌套滚动处理
                if (mDownY + getScrollY() < mViewPager.getTop() && startDrag(ev)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker is created lazily here and released in endDrag, so each gesture gets a fresh
        // one.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Events also land here when no child handled the down. In that case dragging
                // begins once the slop is passed.
                if (mDragging || startDrag(ev)) {
                    // A finger moving up gives a positive delta and scrolls the content up.
                    // scrollTo clamps the result.
                    scrollBy(0, (int) (mLastY - ev.getY()));
                    mLastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocityY = (int) mVelocityTracker.getYVelocity();
                    // The scroller works in scroll direction, which is opposite to the finger's
                    // velocity, hence the negation.
                    if (Math.abs(velocityY) > mMinimumVelocity) {
                        fling(-velocityY);
                    }
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        // Always consumes, so a down that reaches here keeps the whole gesture in this view.
        return true;
    }

    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // The vertical move must exceed the touch slop and outweigh horizontal movement, which
        // leaves sideways swipes to the ViewPager.
        if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
            mDragging = true;
            mLastY = ev.getY();
            // Stops ancestors from taking the gesture once dragging has begun.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    private void endDrag() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts any nested scroll that has a vertical component.
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // A finger moving up (dy > 0) is taken while the top is not fully hidden. A finger moving
        // down is taken only once the child can scroll no further toward its start, so the list
        // reaches its top before the header returns.
        boolean hideTop = dy > 0 && getScrollY() < mTopViewHeight;
        boolean showTop = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            int oldY = getScrollY();
            scrollBy(0, dy);
            // Reports only what was applied after clamping. At scrollY 280 of 300 with dy 50, it
            // consumes 20 and leaves 30 for the child.
            consumed[1] = getScrollY() - oldY;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Same conditions as the pre-scroll. Returning true keeps the child from flinging itself.
        boolean hideTop = velocityY > 0 && getScrollY() < mTopViewHeight;
        boolean showTop = velocityY < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            fling((int) velocityY);
            return true;
        }
        return false;
    }

    private void fling(int velocityY) {
        // Bounds the fling to 0..mTopViewHeight, so it never overshoots either end.
        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, mTopViewHeight);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Advances the fling one frame at a time, and invalidate schedules the next call.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        }
        if (y > mTopViewHeight) {
            y = mTopViewHeight;
        }
        // Skips redundant scrolls but still runs the shown-state check below.
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
        // Fires only on transitions: reaching y 0 reports true, and leaving it reports false.
        boolean shown = y == 0;
        if (shown != topShown) {
            topShown = shown;
            if (listener != null) {
                listener.isRefresh(shown);
            }
        }
    }
}
