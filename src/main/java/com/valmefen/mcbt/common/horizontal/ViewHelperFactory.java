package com.valmefen.mcbt.common.horizontal;

import android.view.View;

/**
 * Holder of the base view helper that ViewHelper14 and ViewHelper16 extend for newer API levels.
 */
public final class ViewHelperFactory {

    private ViewHelperFactory() {
    }

    /**
     * View calls for API levels that lack setScrollX, isHardwareAccelerated and postOnAnimation.
     */
    public static class ViewHelperDefault {
        protected View view;

        public ViewHelperDefault(View view) {
            this.view = view;
        }

        public void setScrollX(int value) {
            view.scrollTo(value, view.getScrollY());
        }

        public boolean isHardwareAccelerated() {
            return false;
        }

        public void postOnAnimation(Runnable action) {
            view.post(action);
        }
    }
}
