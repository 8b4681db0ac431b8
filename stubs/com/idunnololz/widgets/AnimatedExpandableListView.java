/*
 * Stand-in for AnimatedExpandableListView (com.idunnololz.widgets, not served by any registry): an
 * ExpandableListView whose groups open and close with the child rows sliding in and out. While a
 * group animates, its adapter shows one row in place of its children: a box holding all the real
 * child rows, whose height grows from 0 to theirs (or shrinks back), clipping them.
 */
package com.idunnololz.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

public class AnimatedExpandableListView extends ExpandableListView {
    private static final long DURATION = 300;
    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // A non-animated adapter is kept here as null, so both WithAnimation methods fall back to
        // plain expandGroup and collapseGroup; the library's setAdapter throws ClassCastException
        // for such an adapter instead.
        this.adapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
    }

    public boolean expandGroupWithAnimation(int groupPos) {
        if (adapter == null || (isGroupExpanded(groupPos) && adapter.steps.get(groupPos) == null)
                || adapter.getRealChildrenCount(groupPos) == 0) {
            return expandGroup(groupPos);
        }
        adapter.animate(this, groupPos, true);
        expandGroup(groupPos);
        return true;
    }

    public boolean collapseGroupWithAnimation(int groupPos) {
        if (adapter == null || !isGroupExpanded(groupPos) || adapter.getRealChildrenCount(groupPos) == 0) {
            return collapseGroup(groupPos);
        }
        adapter.animate(this, groupPos, false);
        adapter.notifyDataSetChanged();
        return true;
    }

    /** The share of the children's height shown, and the box showing it. */
    private static final class Step {
        float fraction;
        ValueAnimator animator;
        RevealBox box;
    }

    /** A vertical row of the real child rows, as tall as the step's share of their height. */
    private static final class RevealBox extends LinearLayout {
        Step step;

        RevealBox(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * step.fraction));
        }
    }

    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        private final SparseArray<Step> steps = new SparseArray<>();

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final int getChildrenCount(int groupPosition) {
            return steps.get(groupPosition) != null ? 1 : getRealChildrenCount(groupPosition);
        }

        @Override
        public final int getChildTypeCount() {
            // Fixed at two view types: one for the reveal box and one shared by every real child
            // row. The library's adapter adds its animating row's type to getRealChildTypeCount
            // and getRealChildType, which a subclass may override; this stub lacks both.
            return 2;
        }

        @Override
        public final int getChildType(int groupPosition, int childPosition) {
            return steps.get(groupPosition) != null ? 1 : 0;
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            Step step = steps.get(groupPosition);
            if (step == null) {
                return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            }
            RevealBox box = convertView instanceof RevealBox ? (RevealBox) convertView : new RevealBox(parent.getContext());
            box.step = step;
            step.box = box;
            box.removeAllViews();
            int count = getRealChildrenCount(groupPosition);
            for (int i = 0; i < count; i++) {
                box.addView(getRealChildView(groupPosition, i, i == count - 1, null, box));
            }
            return box;
        }

        /** Starts the group opening or closing, from where a running step of it stands. */
        void animate(final ExpandableListView list, final int groupPos, final boolean expanding) {
            Step running = steps.get(groupPos);
            final Step step = running != null ? running : new Step();
            if (running != null) {
                running.animator.removeAllListeners();
                running.animator.cancel();
            } else {
                step.fraction = expanding ? 0f : 1f;
                steps.put(groupPos, step);
            }
            step.animator = ValueAnimator.ofFloat(step.fraction, expanding ? 1f : 0f);
            step.animator.setDuration(DURATION);
            step.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    step.fraction = (Float) animation.getAnimatedValue();
                    if (step.box != null) {
                        step.box.requestLayout();
                    }
                }
            });
            step.animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    steps.remove(groupPos);
                    if (expanding) {
                        notifyDataSetChanged();
                    } else {
                        list.collapseGroup(groupPos);
                    }
                }
            });
            step.animator.start();
        }
    }
}
