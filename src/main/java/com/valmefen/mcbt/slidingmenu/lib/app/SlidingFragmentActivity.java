/*
 * Creates one SlidingMenu in onCreate. The first setContentView call, through any overload, moves
 * the first child of the chosen window container into that menu and puts the menu in its place;
 * later calls skip the move. The behind-content calls fill the menu frame, the show and toggle
 * calls forward to the SlidingMenu, and the back key closes an open menu.
 */
package com.valmefen.mcbt.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valmefen.mcbt.slidingmenu.lib.SlidingMenu;

/**
 * An AppCompat activity whose content slides over a SlidingMenu. The menu is put in the window by
 * the first setContentView: around the whole window when the sliding action bar is enabled (call
 * setSlidingActionBarEnabled before setContentView), else around the content only.
 */
public class SlidingFragmentActivity extends AppCompatActivity implements SlidingActivityBase {

    private SlidingMenu slidingMenu;
    private boolean slidingActionBarEnabled;
    private boolean attached;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come after this, since attachSlidingMenu uses the menu.
        slidingMenu = new SlidingMenu(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        attachSlidingMenu();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        attachSlidingMenu();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        attachSlidingMenu();
    }

    private void attachSlidingMenu() {
        if (attached) {
            return;
        }
        // Set first, so the move happens at most once for each activity.
        attached = true;
        // With the decor view, the whole window, action bar included, slides with the content.
        // With the content frame, only the views given to setContentView slide.
        ViewGroup parent = slidingActionBarEnabled
                ? (ViewGroup) getWindow().getDecorView()
                : (ViewGroup) findViewById(android.R.id.content);
        // Child 0 is taken as the content. It is removed and placed inside the menu, and the menu
        // takes index 0 at full size in its place.
        View content = parent.getChildAt(0);
        parent.removeView(content);
        slidingMenu.setContent(content);
        parent.addView(slidingMenu, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
        // The params are set on the view before it goes into the menu frame.
        view.setLayoutParams(layoutParams);
        slidingMenu.setMenu(view);
    }

    @Override
    public void setBehindContentView(int id) {
        slidingMenu.setMenu(id);
    }

    @Override
    public void setBehindContentView(View v) {
        setBehindContentView(v, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    @Override
    public void toggle() {
        slidingMenu.toggle();
    }

    @Override
    public void showContent() {
        slidingMenu.showContent();
    }

    @Override
    public void showMenu() {
        slidingMenu.showMenu();
    }

    @Override
    public void showSecondaryMenu() {
        slidingMenu.showSecondaryMenu();
    }

    /** Whether the action bar slides with the content; takes effect at the first setContentView. */
    @Override
    public void setSlidingActionBarEnabled(boolean b) {
        slidingActionBarEnabled = b;
    }

    /** Back closes a showing menu before anything else. */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the key-up of back is taken; with no menu open it falls through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
