/*
 * Base activity with a two-sided sliding menu. In onCreate, one fragment transaction places
 * LeftMenuFragment in the left frame and another places RightSlidingMenuFragment in the right
 * frame. A subclass passes a title resource through the constructor, and onCreate applies it.
 * showFragment swaps the main content container and slides the menu back to the content.
 */
package com.valmefen.mcbt.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.MainTabFragment;
import com.valmefen.mcbt.slidingmenu.lib.SlidingMenu;
import com.valmefen.mcbt.slidingmenu.lib.app.SlidingFragmentActivity;

public class SlidingMenuActivity extends SlidingFragmentActivity implements
        android.view.View.OnClickListener
{
    public SlidingMenu slidingMenu;
    private int titleResId;
    
    /**
     * Keeps the title resource until onCreate calls setTitle with it.
     */
    public SlidingMenuActivity(int resId)
    {
        titleResId = resId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(titleResId);
        
        View sideMenuView = getLayoutInflater().inflate(R.layout.menu_frame, null);
        // -1 is MATCH_PARENT, so the menu frame fills the space behind the content.
        this.setBehindContentView(sideMenuView, new ViewGroup.LayoutParams(-1,-1));
        
        // set left menu
        slidingMenu = getSlidingMenu();
        float shadowWidth = slidingMenu.getResources().getDimension(R.dimen.shadow_width);
        slidingMenu.setShadowWidth((int)shadowWidth);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        float behindOffset = slidingMenu.getContext().getResources().getDimension(R.dimen.slidingmenu_offset);
        slidingMenu.setBehindOffset((int)behindOffset);
        slidingMenu.setFadeDegree(0.35F);
        // LEFT_RIGHT enables the secondary right menu. TOUCHMODE_NONE stops swipes over the
        // content from opening either menu, so menus open only through toggle or code.
        slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        // This later call replaces the width taken from the dimension resource, so the shadow ends
        // up 20 px wide.
        slidingMenu.setShadowWidth(20);        
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new LeftMenuFragment()).commit();  
        // set right menu
        slidingMenu.setSecondaryMenu(LayoutInflater.from(slidingMenu.getContext()).inflate(R.layout.menu_frame_two, null));
        slidingMenu.setSecondaryShadowDrawable(slidingMenu.getContext().getResources().getDrawable(R.drawable.shadowright));
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_two, new RightSlidingMenuFragment()).commit();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
        // Home toggles the menu, the github item is consumed with no action, and any other item
        // goes to the superclass.
        case android.R.id.home:
            toggle();
            break;
        case R.id.github:
            break;
        default:
            return super.onOptionsItemSelected(item);     
        }        
        return true;
    }
    
    @Override
    public void onClick(View v) {
        
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);    
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {        
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @SuppressWarnings("unused")
    public final void showFragment(int index)
    {
        Fragment newFragment = null;
        Bundle args = new Bundle();
        
        // Index -1 selects the main tab fragment; index 0 selects a web view fragment that
        // receives its page through the targetUrl argument.
        switch (index) {            
        case -1:
            newFragment = new MainTabFragment();
            break;
        case 0:
            newFragment = new WebViewFragment();
            args.putString("targetUrl", "http://m.store.example/main/best_selling");
            newFragment.setArguments(args);
            break;
        default:
            break;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_mainContainer, newFragment);
        getSlidingMenu().showContent();
        // Committing while allowing state loss lets the swap run even after the activity state has
        // been saved, but the change can then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
