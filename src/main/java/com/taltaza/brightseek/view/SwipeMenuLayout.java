/*
 * Row container that lays out its first child as content and places the other children side by
 * side beyond one edge, then reveals them by scrolling itself horizontally. scrollX ranges over
 * 0..menuWidth with leftSwipe and -menuWidth..0 without it. A horizontal drag past the touch slop
 * moves the row. On release the row snaps open if more than half the menu shows, otherwise it
 * closes. In ios mode a static field tracks the single open row across all instances, so opening
 * or touching another row first closes that one.
 */
package com.taltaza.brightseek.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/*
 * 侧滑菜单条目：第一个子View是内容，其余子View是菜单。
 * leftSwipe为true时菜单在右边、向左滑出；为false时菜单在左边、向右滑出。
 * ios为true时同一时间只打开一个条目，有条目打开时触摸别的条目只会把它关上。
 * */
public class SwipeMenuLayout extends ViewGroup {

    //ios模式下当前打开的条目
    private static SwipeMenuLayout sOpened;

    /**
     * Protected so subclasses can turn gestures off. When false, both touch methods fall back to
     * default behaviour.
     */
    protected boolean swipeEnable = true;
    private boolean ios;
    private boolean leftSwipe = true;
    /**
     * The target open state, set before any animation ends. onLayout uses it to keep an open row
     * open.
     */
    private boolean expanded;
    /**
     * Sum of the menu children's widths plus their margins, recomputed on every measure.
     */
    private int menuWidth;

    private final int touchSlop;
    private final Scroller scroller;
    private float downX, downY, lastX;
    private boolean dragging;
    /**
     * True when a down touch was spent closing another row in ios mode. The rest of that gesture
     * leaves this row in place.
     */
    private boolean blocked;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /**
     * Both setters return this for chaining.
     */
    public SwipeMenuLayout setIos(boolean ios) {
        this.ios = ios;
        return this;
    }

    public SwipeMenuLayout setLeftSwipe(boolean leftSwipe) {
        if (this.leftSwipe != leftSwipe) {
            this.leftSwipe = leftSwipe;
            // Switching sides moves the menus, so a new layout is needed.
            requestLayout();
        }
        return this;
    }

    //打开菜单
    protected void smoothExpand() {
        expanded = true;
        if (ios) {
            // Closes the previously open row before taking the shared slot.
            if (sOpened != null && sOpened != this) {
                sOpened.smoothClose();
            }
            sOpened = this;
        }
        // Before the first measure menuWidth is 0 and no animation starts. expanded is still set,
        // so onLayout opens the row later.
        if (menuWidth > 0) {
            // Animates from the current offset to openX. With scrollX 40 and menuWidth 160, it
            // scrolls by 120.
            scroller.startScroll(getScrollX(), 0, openX() - getScrollX(), 0);
            invalidate();
        }
    }

    public void smoothClose() {
        expanded = false;
        if (sOpened == this) {
            sOpened = null;
        }
        // Scrolls back to 0 from wherever the row is, whether or not it was open.
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
        invalidate();
    }

    public void quickClose() {
        expanded = false;
        if (sOpened == this) {
            sOpened = null;
        }
        // Stops any running animation first, so computeScroll cannot move the row again.
        scroller.abortAnimation();
        scrollTo(0, 0);
    }

    private int openX() {
        // Negative when the menus sit on the left, since revealing them means scrolling toward
        // negative x.
        return leftSwipe ? menuWidth : -menuWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0;
        int height = 0;
        // Reset on each pass because the loop below accumulates into it.
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // Only index 0 sets the row's width. Every other visible child adds to the hidden menu
            // width.
            if (i == 0) {
                contentWidth = w;
            } else {
                menuWidth += w;
            }
            height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        // The row width comes from the content alone, which leaves the menus outside the visible
        // bounds.
        setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        //菜单与条目同高
        int rowHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // Second pass for MATCH_PARENT menus. Their first measure came before the row height was
        // known, so they are remeasured to exactly the row height minus their margins.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (child.getVisibility() != GONE && lp.height == LayoutParams.MATCH_PARENT) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(rowHeight - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int x = getPaddingLeft();
        View content = getChildAt(0);
        MarginLayoutParams clp = (MarginLayoutParams) content.getLayoutParams();
        content.layout(x + clp.leftMargin, top + clp.topMargin,
                x + clp.leftMargin + content.getMeasuredWidth(), top + clp.topMargin + content.getMeasuredHeight());
        // right starts just past the content's right margin, and with leftSwipe each menu follows
        // it to the right.
        int right = x + clp.leftMargin + content.getMeasuredWidth() + clp.rightMargin;
        int left = x;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int ct = top + lp.topMargin;
            if (leftSwipe) {
                child.layout(right + lp.leftMargin, ct, right + lp.leftMargin + w, ct + child.getMeasuredHeight());
                right += lp.leftMargin + w + lp.rightMargin;
            } else {
                // Without leftSwipe the menus stack leftward from the padding edge into negative
                // x. Widths 80 then 60, without margins, land at -80..0 and -140..-80.
                left -= lp.rightMargin + w;
                child.layout(left, ct, left + w, ct + child.getMeasuredHeight());
                left -= lp.leftMargin;
            }
        }
        //已打开的条目重新布局后保持打开
        if (expanded && scroller.isFinished()) {
            scrollTo(openX(), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swiping off, touches go to the children untouched.
        if (!swipeEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                blocked = false;
                // In ios mode a touch on a different row closes the open one and takes the whole
                // gesture, so nothing in this row receives that tap.
                if (ios && sOpened != null && sOpened != this) {
                    sOpened.smoothClose();
                    blocked = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes the gesture from the children once it becomes a horizontal drag.
                if (startDrag(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                //点击打开条目的内容部分时关闭菜单
                if (getScrollX() != 0 && onContent(ev.getX())) {
                    smoothClose();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Ignores moves in a blocked gesture and moves still within the slop.
                if (blocked || (!dragging && !startDrag(ev))) {
                    break;
                }
                // A finger moving left raises scrollX. The result is clamped to the menu side, so
                // with leftSwipe and menuWidth 160 it stays in 0..160.
                int x = getScrollX() + (int) (lastX - ev.getX());
                x = leftSwipe ? Math.max(0, Math.min(x, menuWidth)) : Math.min(0, Math.max(x, -menuWidth));
                scrollTo(x, 0);
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // The snap threshold is half the menu: with menuWidth 160, releasing at 81
                    // opens and releasing at 80 closes.
                    if (Math.abs(getScrollX()) > menuWidth / 2) {
                        smoothExpand();
                    } else {
                        smoothClose();
                    }
                } else if (!blocked && getScrollX() != 0) {
                    smoothClose();
                }
                dragging = false;
                blocked = false;
                break;
        }
        // Consumes every event so the row keeps receiving the rest of the gesture.
        return true;
    }

    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Horizontal movement must pass the slop and exceed vertical movement, which leaves
        // vertical list scrolling to the parent.
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            lastX = ev.getX();
            // Keeps a parent list from intercepting once the row is being dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    private boolean onContent(float x) {
        // Shifts the touch into scrolled coordinates, where 0..width is the content. Open by 160
        // on a 400 px row, a touch at x 100 maps to 260 (content), while x 300 maps to 460 (menu).
        float contentX = x + getScrollX();
        return contentX >= 0 && contentX <= getWidth();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Frees the shared slot when a row leaves the window, such as a removed list item, so it
        // is not closed later.
        if (sOpened == this) {
            sOpened = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // MarginLayoutParams are required because measure and layout cast every child's params to
        // that type.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params default to MATCH_PARENT width.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
