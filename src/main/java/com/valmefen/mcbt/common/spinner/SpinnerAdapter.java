package com.valmefen.mcbt.common.spinner;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.model.SpinnerModel;

import java.util.ArrayList;

/**
 * Adapter for the company spinner. Items must be SpinnerModel objects despite the String type. The
 * closed spinner shows name and icon; each drop-down row shows the name coloured by selection
 * state.
 */
public final class SpinnerAdapter extends ArrayAdapter<String>
{
  private SpinnerModel currentModel = null;
  private ImageView iconView;
  private ArrayList items;
  private LayoutInflater inflater;
  private Context context;

  public SpinnerAdapter(Context paramContext, int paramInt, ArrayList paramArrayList, Resources paramResources)
  {
    super(paramContext, R.layout.popular_list_menu_select, paramArrayList);
    this.context = paramContext;
    // The same list object is handed to the superclass, so both see any change made to it.
    this.items = paramArrayList;
    this.inflater = ((LayoutInflater)this.context.getSystemService("layout_inflater"));
  }

  public final View getDropDownView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // A new row is inflated on every call and the recycled view is ignored, so no visibility or
    // colour carries over from another position.
    paramView = this.inflater.inflate(R.layout.popular_list_menu_select_row, paramViewGroup, false);
    this.currentModel = null;
    // Every item must be a SpinnerModel, otherwise this cast throws ClassCastException.
    this.currentModel = ((SpinnerModel)this.items.get(paramInt));
    TextView localTextView = (TextView)paramView.findViewById(R.id.popular_select_row);
    View localView1 = paramView.findViewById(R.id.select_row_top_line);
    View localView2 = paramView.findViewById(R.id.select_row_botton_line);
    View localView3 = paramView.findViewById(R.id.select_row_divider_line);
    localTextView.setText(this.currentModel.getCompanyName());
    if (this.currentModel.isSelected())
      localTextView.setTextColor(this.context.getResources().getColor(R.color.popular_menu_list_selected));
    else
      localTextView.setTextColor(this.context.getResources().getColor(R.color.popular_menu_list_unselected));
    // First row shows the top line, last row the bottom line, the rest only the divider
    if (paramInt == 0)
    {
      localView1.setVisibility(View.VISIBLE);
      localView2.setVisibility(View.GONE);
      localView3.setVisibility(View.VISIBLE);
    }
    else if (paramInt == -1 + this.items.size())
    {
      // With a single item, position 0 takes the first branch, so the bottom line never shows.
      localView1.setVisibility(View.GONE);
      localView2.setVisibility(View.VISIBLE);
      localView3.setVisibility(View.GONE);
    }
    else
    {
      localView1.setVisibility(View.GONE);
      localView2.setVisibility(View.GONE);
      localView3.setVisibility(View.VISIBLE);
    }
    return paramView;
  }

  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // With a null list, the view passed in is returned unchanged.
    if (this.items != null)
    {
      this.currentModel = null;
      this.currentModel = ((SpinnerModel)this.items.get(paramInt));
      paramView = this.inflater.inflate(R.layout.popular_list_menu_select, paramViewGroup, false);
      TextView localTextView = (TextView)paramView.findViewById(R.id.popular_select_text);
      this.iconView = ((ImageView)paramView.findViewById(R.id.popular_select_img));
      localTextView.setText(this.currentModel.getCompanyName());
      // getImage must be a drawable resource id; it is applied as the background, not the image
      // source.
      this.iconView.setBackgroundResource(this.currentModel.getImage());
    }
    return paramView;
  }
}
