/*
 * Base fragment for home screens, requiring separate data setup and view setup steps.
 */
package com.valmefen.mcbt.main;

import android.support.v4.app.Fragment;

public abstract class BaseHomeFragment extends Fragment
{
  protected abstract void initData();

  protected abstract void initViews();
}
