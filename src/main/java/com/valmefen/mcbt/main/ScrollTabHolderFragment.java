/*
 * Base fragment that keeps the ScrollTabHolder passed to setScrollTabHolder for subclasses to use.
 */
package com.valmefen.mcbt.main;

import android.support.v4.app.Fragment;

public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

    protected ScrollTabHolder mScrollTabHolder;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
    }

}
