package com.valmefen.mcbt.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh layout around one content view (the target). Pulling down while the target is
 * at its top slides the header view in above it; let go past the refresh distance, the layout
 * stays open and the listener's onRefresh runs until setRefreshing(false) closes it.
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    /**
     * Callbacks of a pull.
     */
    public interface OnPullRefreshListener {
        /** The pull was let go past the refresh distance. */
        void onRefresh();

        /** The pull moved; distance is how far the header is shown, in pixels. */
        void onPullDistance(int distance);

        /** The pull crossed the refresh distance: true when letting go now would refresh. */
        void onPullEnable(boolean enable);
    }

    private static final int MIN_REFRESH_DISTANCE_DP = 64;
    private static final int SETTLE_DURATION_MS = 200;

    private final int touchSlop;
    private final int minRefreshDistance;
    private View headerView;
    private OnPullRefreshListener listener;
    private boolean refreshing;
    private boolean pullEnabled = true;
    private boolean targetScrollWithLayout = true;
    private boolean dragging;
    private boolean pastRefreshDistance;
    private float downY;
    /** How far the header is pulled in, in pixels. */
    private int offset;
    private ValueAnimator settleAnimator;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minRefreshDistance = (int) (MIN_REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density);
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        if (header != null) {
            addView(header);
        }
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Whether the content moves down with the header (true, the default) or stays while the header
     * slides over it.
     */
    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
        this.targetScrollWithLayout = targetScrollWithLayout;
        requestLayout();
    }

    /**
     * Switches pulling on or off (on by default).
     */
    public void setPullEnabled(boolean pullEnabled) {
        this.pullEnabled = pullEnabled;
    }

    /**
     * Same as setPullEnabled.
     */
    public void setRefreshEnabled(boolean refreshEnabled) {
        setPullEnabled(refreshEnabled);
    }

    /**
     * Opens the header (without calling onRefresh) or closes it once the refresh is done.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        settleTo(refreshing ? refreshDistance() : 0);
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                return child;
            }
        }
        return null;
    }

    private int refreshDistance() {
        int headerHeight = headerView == null ? 0 : headerView.getMeasuredHeight();
        return Math.max(headerHeight, minRefreshDistance);
    }

    private static boolean canScrollUp(View view) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean canPull() {
        View target = target();
        return isEnabled() && pullEnabled && !refreshing && target != null && !canScrollUp(target);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        }
        if (!canPull()) {
            dragging = false;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!canPull()) {
                    return false;
                }
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isEnabled() || !pullEnabled || refreshing) {
                    // Switched off during the pull (e.g. by a listener): let the header go.
                    endPull(false);
                    return false;
                }
                float pulled = ev.getY() - downY - touchSlop;
                if (!dragging && pulled > 0) {
                    dragging = true;
                }
                if (dragging) {
                    pullTo(Math.max(0, Math.min((int) (pulled / 2), 2 * refreshDistance())));
                }
                return true;
            case MotionEvent.ACTION_UP:
                endPull(dragging && pastRefreshDistance);
                return true;
            case MotionEvent.ACTION_CANCEL:
                endPull(false);
                return true;
        }
        return true;
    }

    private void pullTo(int distance) {
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        setOffset(distance);
        if (listener != null) {
            listener.onPullDistance(distance);
        }
        boolean past = distance >= refreshDistance();
        if (past != pastRefreshDistance) {
            pastRefreshDistance = past;
            if (listener != null) {
                listener.onPullEnable(past);
            }
        }
    }

    private void endPull(boolean refresh) {
        dragging = false;
        pastRefreshDistance = false;
        if (refresh) {
            setRefreshing(true);
            if (listener != null) {
                listener.onRefresh();
            }
        } else {
            settleTo(refreshing ? refreshDistance() : 0);
        }
    }

    private void settleTo(int distance) {
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        settleAnimator = ValueAnimator.ofInt(offset, distance);
        settleAnimator.setDuration(SETTLE_DURATION_MS);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        settleAnimator.start();
    }

    private void setOffset(int distance) {
        // A layout pass places the children: laying them out here, outside one, would clear a
        // pending layout request of the target (e.g. a list given its adapter) unserved.
        offset = distance;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View target = target();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (headerView != null) {
            LayoutParams lp = headerView.getLayoutParams();
            headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.height));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    private void layoutChildren() {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        View target = target();
        if (target != null) {
            int targetTop = top + (targetScrollWithLayout ? offset : 0);
            target.layout(left, targetTop, right, targetTop + target.getMeasuredHeight());
        }
        if (headerView != null) {
            headerView.layout(left, top + offset - headerView.getMeasuredHeight(), right, top + offset);
        }
    }
}
