/*
 * Defines what an activity hosting a SlidingMenu offers. It can set the view shown behind the
 * content, return the menu, and toggle or show the content, main menu or secondary menu.
 */
package com.valmefen.mcbt.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.valmefen.mcbt.slidingmenu.lib.SlidingMenu;

public interface SlidingActivityBase {

	/**
	 * The three overloads accept a view with layout params, a layout resource id, or a bare view.
	 */
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	public void setBehindContentView(int id);

	public void setBehindContentView(View v);

	public SlidingMenu getSlidingMenu();

	public void toggle();

	public void showContent();

	public void showMenu();

	public void showSecondaryMenu();

	public void setSlidingActionBarEnabled(boolean b);

}
