/*
 * A LinearLayout that fills itself with the time-deal row layout whenever it is constructed,
 * whether from code or from XML with attributes and a style. The row becomes this view's only
 * child.
 */
package com.valmefen.mcbt.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valmefen.mcbt.R;

public class CustomTimeDealView extends LinearLayout
{
  public CustomTimeDealView(Context context)
  {
    super(context);
    initViews();
  }

  public CustomTimeDealView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initViews();
  }

  public CustomTimeDealView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  /**
   * Called from all three constructors, so the content is the same however the view is created.
   */
  private void initViews()
  {
    // Inflating with attachToRoot false gives the row layout params from this parent, then addView
    // attaches it explicitly.
    View row = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_timedeal_row, this, false);
    addView(row);
    findViewById(R.id.main_time_sale_img);
    findViewById(R.id.main_time_sale_timer);
    findViewById(R.id.main_time_sal_dis_persent);
    findViewById(R.id.main_time_sal_dis_persent_mark);
    findViewById(R.id.main_time_sale_title);
    findViewById(R.id.main_time_sale_currency_price);
    findViewById(R.id.main_time_sale_dis_currency);
    findViewById(R.id.main_time_sale_dis_currency_price);
  }
}
