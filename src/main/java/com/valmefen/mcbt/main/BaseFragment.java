/*
 * Fragment base that needs an init step and a separate view-setup step.
 */
package com.valmefen.mcbt.main;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    protected abstract void init();
    protected abstract void initView();
}
