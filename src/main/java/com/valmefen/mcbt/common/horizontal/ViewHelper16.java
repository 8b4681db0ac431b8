/*
 * Adds the API 16 View.postOnAnimation, which runs the action on the next animation frame, on top
 * of ViewHelper14.
 */
package com.valmefen.mcbt.common.horizontal;

import android.annotation.TargetApi;
import android.view.View;

public class ViewHelper16 extends ViewHelper14 {

    public ViewHelper16(View view) {
        super(view);
    }

    @Override
    @TargetApi(16)
    public void postOnAnimation(Runnable action) {
        view.postOnAnimation(action);
    }
}
