/*
 * Slides a content frame sideways by its translationX over two menu frames that are laid out
 * beneath it. Every change of position goes through setOffset, which clamps the offset to the
 * range the mode allows and then sets which menu frame is visible. show animates toward the offset
 * that offsetOf gives for a state, and onLayout reapplies that offset when no slide is running.
 * onInterceptTouchEvent decides whether a gesture belongs to this view, onTouchEvent drags, and
 * settle picks the nearest state on release. dispatchDraw paints a fade and a shadow over the
 * uncovered strip.
 */
package com.valmefen.mcbt.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view that keeps a menu behind its content (on the left, or on the right in mode RIGHT) and,
 * in mode LEFT_RIGHT, a secondary menu behind it on the right. The content slides aside to show a
 * menu, by the show/toggle calls or by a horizontal drag; a tap on the content still in view, or a
 * drag back, shows the content again. Each menu is as wide as this view less the behind offset.
 */
public class SlidingMenu extends ViewGroup {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    /** A drag that opens a menu starts only near the edge of the content. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** A drag that opens a menu may start anywhere on the content. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** The menus open only by the show/toggle calls. */
    public static final int TOUCHMODE_NONE = 2;

    /**
     * States of the showing field; SHOWING_SECONDARY is reached only in LEFT_RIGHT mode.
     */
    private static final int SHOWING_CONTENT = 0;
    private static final int SHOWING_MENU = 1;
    private static final int SHOWING_SECONDARY = 2;

    /**
     * Width in dp of the strip at each edge where a margin-mode drag may start; the constructor
     * converts it to pixels once.
     */
    private static final int MARGIN_DP = 48;
    private static final long ANIMATION_MS = 250;

    private final FrameLayout menuFrame;
    private final FrameLayout secondaryFrame;
    private final FrameLayout contentFrame;

    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private Drawable secondaryShadowDrawable;
    private float fadeDegree;
    private final Paint fadePaint = new Paint();

    /**
     * The state the content is headed for. show sets it before animating, so it already holds the
     * target while a slide runs.
     */
    private int showing = SHOWING_CONTENT;
    /**
     * The slide in progress, if any. Each new show, and each drag step, cancels it so two sources
     * never set translationX at once.
     */
    private ValueAnimator animator;

    private final int touchSlop;
    private final int touchMargin;
    /**
     * Origin of the drag. It is first the down point, then reset where the drag starts, so the
     * content does not jump by the slop distance.
     */
    private float downX;
    private float downY;
    /**
     * Content offset at touch down; a drag adds the finger's travel to it.
     */
    private float startOffset;
    /**
     * Whether the current gesture may become a drag, decided at touch down.
     */
    private boolean mayDrag;
    private boolean dragging;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        menuFrame = new FrameLayout(context);
        secondaryFrame = new FrameLayout(context);
        contentFrame = new FrameLayout(context);
        // Added in this order so the content, as the last child, draws above both menus.
        addView(menuFrame);
        addView(secondaryFrame);
        addView(contentFrame);
        fadePaint.setColor(Color.BLACK);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchMargin = (int) (MARGIN_DP * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
        // The offset starts at 0, so both menus start hidden.
        updateMenuVisibility();
    }

    public void setContent(View view) {
        // Removes any earlier content first, so the frame holds one child at a time.
        contentFrame.removeAllViews();
        contentFrame.addView(view);
    }

    public void setMenu(View view) {
        menuFrame.removeAllViews();
        menuFrame.addView(view);
    }

    public void setMenu(int layoutResId) {
        // Inflates against menuFrame without attaching it, so the layout's root params are kept;
        // setMenu(View) then adds it.
        setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, menuFrame, false));
    }

    public void setSecondaryMenu(View view) {
        secondaryFrame.removeAllViews();
        secondaryFrame.addView(view);
    }

    public void setSecondaryMenu(int layoutResId) {
        setSecondaryMenu(LayoutInflater.from(getContext()).inflate(layoutResId, secondaryFrame, false));
    }

    /** LEFT, RIGHT or LEFT_RIGHT. */
    public void setMode(int mode) {
        this.mode = mode;
        // Returns to the content, because the secondary state has no place outside LEFT_RIGHT. The
        // offset is applied again at the next layout.
        showing = SHOWING_CONTENT;
        requestLayout();
    }

    /** TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE. */
    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    /** How much of the content stays in view when a menu is showing, in pixels. */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        // Asks for a new layout because the menu widths and the open offsets both depend on this
        // value.
        requestLayout();
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setSecondaryShadowDrawable(int resId) {
        setSecondaryShadowDrawable(getResources().getDrawable(resId));
    }

    public void setSecondaryShadowDrawable(Drawable drawable) {
        secondaryShadowDrawable = drawable;
        invalidate();
    }

    /** How dark a menu is while it slides in, from 0 (not at all) to 1 (black at the start). */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
        invalidate();
    }

    public void showMenu() {
        show(SHOWING_MENU);
    }

    public void showSecondaryMenu() {
        // In LEFT and RIGHT modes this call does nothing.
        if (mode == LEFT_RIGHT) {
            show(SHOWING_SECONDARY);
        }
    }

    public void showContent() {
        show(SHOWING_CONTENT);
    }

    public void toggle() {
        // From either menu this goes back to the content; from the content it opens the primary
        // menu, never the secondary one.
        show(showing == SHOWING_CONTENT ? SHOWING_MENU : SHOWING_CONTENT);
    }

    /** True while either menu is showing. */
    public boolean isMenuShowing() {
        return showing != SHOWING_CONTENT;
    }

    public boolean isSecondaryMenuShowing() {
        return showing == SHOWING_SECONDARY;
    }

    private int behindWidth() {
        // Example: a 1080-pixel view with offset 200 gives 880. An offset wider than the view
        // gives 0 rather than a negative width.
        return Math.max(0, getWidth() - behindOffset);
    }

    private float offsetOf(int state) {
        if (state == SHOWING_MENU) {
            // The primary menu moves the content right by the menu width, except in RIGHT mode,
            // where the menu lies on the right and the content moves left. The secondary menu
            // always moves it left, and the content state is 0.
            return mode == RIGHT ? -behindWidth() : behindWidth();
        }
        return state == SHOWING_SECONDARY ? -behindWidth() : 0;
    }

    private void show(int state) {
        showing = state;
        if (animator != null) {
            animator.cancel();
        }
        float target = offsetOf(state);
        // When the view is not yet measured or not attached, the offset is set at once. onLayout
        // reapplies the state later.
        if (getWidth() == 0 || getWindowToken() == null) {
            setOffset(target);
            return;
        }
        // The slide starts from the current translation, so an interrupted slide or a drag
        // continues smoothly.
        animator = ValueAnimator.ofFloat(contentFrame.getTranslationX(), target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(float offset) {
        // The clamp range depends on the mode, with w the menu width: LEFT allows [0, w], RIGHT
        // allows [-w, 0] and LEFT_RIGHT allows [-w, w]. For example, in LEFT a drag to -50 is held
        // at 0.
        float max = mode == RIGHT ? 0 : behindWidth();
        float min = mode == LEFT ? 0 : -behindWidth();
        contentFrame.setTranslationX(Math.max(min, Math.min(max, offset)));
        updateMenuVisibility();
        invalidate();
    }

    private void updateMenuVisibility() {
        // Both menus lie behind the content: only the one on the uncovered side shows.
        float offset = contentFrame.getTranslationX();
        // In RIGHT mode the primary menu shows when the content has moved left; in the other modes
        // it shows when the content has moved right. The secondary menu shows only when the
        // content has moved left, outside RIGHT mode.
        menuFrame.setVisibility((mode == RIGHT ? offset < 0 : offset > 0) ? VISIBLE : INVISIBLE);
        secondaryFrame.setVisibility(mode != RIGHT && offset < 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the parent offers. The children are then measured exactly: the menus at
        // the width less the behind offset, the content at full width, and all three at full
        // height.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int behind = MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY);
        int full = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int tall = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        menuFrame.measure(behind, tall);
        secondaryFrame.measure(behind, tall);
        contentFrame.measure(full, tall);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int behind = Math.max(0, width - behindOffset);
        if (mode == RIGHT) {
            // In RIGHT mode the primary menu lies against the right edge, where the content
            // uncovers it.
            menuFrame.layout(width - behind, 0, width, height);
        } else {
            menuFrame.layout(0, 0, behind, height);
        }
        secondaryFrame.layout(width - behind, 0, width, height);
        contentFrame.layout(0, 0, width, height);
        // This step is skipped during a slide so that layout does not snap the animation to its
        // end. Otherwise it reapplies the state's offset, which keeps an open menu fully open
        // after a size change.
        if (animator == null || !animator.isRunning()) {
            setOffset(offsetOf(showing));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children draw first, so the fade and the shadow land on top of the uncovered menu.
        super.dispatchDraw(canvas);
        float offset = contentFrame.getTranslationX();
        if (offset == 0) {
            return;
        }
        int height = getHeight();
        int edge;
        int from;
        int to;
        Drawable shadow;
        // The content has moved right, so the menu shows from x = 0 up to the content's left edge,
        // and the shadow sits just left of that edge.
        if (offset > 0) {
            edge = (int) offset;
            from = 0;
            to = edge;
            shadow = shadowDrawable;
            if (shadow != null) {
                shadow.setBounds(edge - shadowWidth, 0, edge, height);
            }
        } else {
            // The content has moved left, so the uncovered strip runs from the content's right
            // edge to the view's right edge. For example, width 1080 and offset -880 give an edge
            // at 200.
            edge = getWidth() + (int) offset;
            from = edge;
            to = getWidth();
            shadow = mode == RIGHT ? shadowDrawable : secondaryShadowDrawable;
            if (shadow != null) {
                shadow.setBounds(edge, 0, edge + shadowWidth, height);
            }
        }
        if (fadeDegree > 0 && behindWidth() > 0) {
            // closed is 1 at offset 0 and 0 when the menu is fully open. For example, fadeDegree
            // 0.5 with offset 440 of 880 gives alpha (int)(255 × 0.5 × 0.5) = 63. The behindWidth
            // check above keeps this from dividing by zero.
            float closed = 1f - Math.abs(offset) / behindWidth();
            fadePaint.setAlpha((int) (255 * fadeDegree * Math.max(0f, closed)));
            canvas.drawRect(from, 0, to, height, fadePaint);
        }
        if (shadow != null && shadowWidth > 0) {
            shadow.draw(canvas);
        }
    }

    /**
     * True when x lies in the content's shifted span; for example, an offset of 880 puts points
     * from x = 880 onward on the content.
     */
    private boolean onContent(float x) {
        float offset = contentFrame.getTranslationX();
        return x >= offset && x < offset + getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            startOffset = contentFrame.getTranslationX();
            dragging = false;
            if (isMenuShowing()) {
                // While a menu shows, the content in view takes no touches: a tap or a drag
                // there is ours.
                mayDrag = onContent(downX);
                return mayDrag;
            }
            // With the content showing, full-screen mode always allows a drag, and margin mode
            // allows one only for a down within touchMargin of either edge. Returning false still
            // lets the children receive the down; the gesture is taken only once a move qualifies.
            mayDrag = touchModeAbove == TOUCHMODE_FULLSCREEN
                    || (touchModeAbove == TOUCHMODE_MARGIN
                        && (downX < touchMargin || downX > getWidth() - touchMargin));
            return false;
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - downX;
            // A drag starts only when the horizontal travel passes the slop and exceeds the
            // vertical travel, so vertical scrolling inside the content is left to the children.
            if (mayDrag && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                dragging = true;
                downX = ev.getX();
            }
            return dragging;
        default:
            return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Reached when no child took the touch: keep the gesture if it may become a drag.
            return mayDrag;
        case MotionEvent.ACTION_MOVE:
            // There is no vertical check here, because the gesture already belongs to this view;
            // it only has to pass the slop.
            if (!dragging && mayDrag && Math.abs(ev.getX() - downX) > touchSlop) {
                dragging = true;
                downX = ev.getX();
            }
            if (dragging) {
                if (animator != null) {
                    animator.cancel();
                }
                // The offset is startOffset plus the travel since the reset origin, and setOffset
                // clamps it to the mode's range.
                setOffset(startOffset + ev.getX() - downX);
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (dragging) {
                settle();
            } else if (isMenuShowing()) {
                showContent();
            }
            dragging = false;
            return true;
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                settle();
            }
            dragging = false;
            return true;
        default:
            return true;
        }
    }

    /** After a drag, shows the menu dragged past half its width, else the content. */
    private void settle() {
        float offset = contentFrame.getTranslationX();
        // Example: a menu width of 880 gives half = 440. An offset of 500 opens the primary menu;
        // -500 opens the secondary menu, or the primary menu in RIGHT mode; 300 returns to the
        // content.
        int half = behindWidth() / 2;
        if (offset > half) {
            show(SHOWING_MENU);
        } else if (offset < -half) {
            show(mode == RIGHT ? SHOWING_MENU : SHOWING_SECONDARY);
        } else {
            show(SHOWING_CONTENT);
        }
    }
}
