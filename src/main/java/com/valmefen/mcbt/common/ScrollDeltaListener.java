package com.valmefen.mcbt.common;

import android.support.v7.widget.RecyclerView;

/**
 * 스크롤 이동 값을 공유하기 위한 추상 스크롤 리스너
 *
 */

public abstract class ScrollDeltaListener extends RecyclerView.OnScrollListener {
    
    /**
     * x축으로 이동한 값
     */
    public static int scrollDeltaX;
    
    /**
     * y축으로 이동한 값
     */
    public static int scrollDeltaY;
    
    /**
     * Static, so every listener subclass and every list share the same last positions.
     */
    public static int lastScrollX;
    public static int lastScrollY;

}
