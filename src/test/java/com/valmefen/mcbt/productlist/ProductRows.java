package com.valmefen.mcbt.productlist;

import static com.valmefen.mcbt.AppTestSupport.idleUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Reads and drives the product lists of the list screens, as a person sees and touches them. */
final class ProductRows {

    private ProductRows() {}

    /** The screen's list once its pages have arrived (no loading dialog shows) and it is laid out. */
    static RecyclerView settled(Activity screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertTrue(idleUntil(() -> list.getAdapter() != null && !list.isLayoutRequested()
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing())));
        return list;
    }

    /** The rows on screen, in order. */
    static List<View> rows(RecyclerView list) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        out.sort((a, b) -> list.getChildAdapterPosition(a) - list.getChildAdapterPosition(b));
        return out;
    }

    /** The text of each row on screen that has a view of this id. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            View text = row.findViewById(id);
            if (text instanceof TextView) {
                out.add(((TextView) text).getText().toString());
            }
        }
        return out;
    }

    /** The first row on screen with a view of this id. */
    static View first(RecyclerView list, int id) {
        for (View row : rows(list)) {
            if (row.findViewById(id) != null) {
                return row.findViewById(id);
            }
        }
        return null;
    }

    /** The product names on screen, list or grid rows. */
    static List<String> names(RecyclerView list) {
        List<String> out = texts(list, R.id.popular_list_title);
        out.addAll(texts(list, R.id.popular_grad_title));
        return out;
    }

    /**
     * Picks a sort in the list's sort menu. The spinner tells its listener once, when it lays out
     * the pick, as on a device (the one-argument setSelection of the test host would tell it once
     * more at once).
     */
    static void pick(Activity screen, int sort) {
        ((Spinner) screen.findViewById(R.id.popular_spinner)).setSelection(sort, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A second screen of the same kind opens over the settled first one and loads; back closes it. */
    static void openAndCloseOver(ActivityController<? extends Activity> first, Intent second) throws Exception {
        first.pause();
        ActivityController<? extends Activity> over = Robolectric.buildActivity(first.get().getClass(), second).setup();
        first.stop();
        settled(over.get());
        over.pause();
        first.restart().start().resume();
        over.stop().destroy();
    }

    /** A finger pulls the layout down far and lets go. */
    static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float[] ys = {20, 420, 820};
        for (int i = 0; i < ys.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
    }
}
