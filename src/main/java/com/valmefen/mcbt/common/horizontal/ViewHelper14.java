/*
 * Lets the shared helper call View.setScrollX and View.isHardwareAccelerated directly on the
 * wrapped view; these methods are marked for API levels 14 and 11.
 */
package com.valmefen.mcbt.common.horizontal;

import android.annotation.TargetApi;
import android.view.View;

public class ViewHelper14 extends ViewHelperFactory.ViewHelperDefault {

    public ViewHelper14(View view) {
        super(view);
    }

    @Override
    @TargetApi(14)
    public void setScrollX(int value) {
        view.setScrollX(value);
    }

    @Override
    @TargetApi(11)
    public boolean isHardwareAccelerated() {
        return view.isHardwareAccelerated();
    }
}
