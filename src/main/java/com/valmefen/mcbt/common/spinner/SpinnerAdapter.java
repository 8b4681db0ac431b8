/*
 * Binds a list of SpinnerModel entries to a spinner. getView builds the closed view from an
 * entry's company name and icon. getDropDownView builds each popup row with the name, a text color
 * for the selected state, and edge lines chosen by the row's position. Although the adapter is
 * typed for String, both methods cast entries of the shared items list to SpinnerModel, so that
 * list must hold only SpinnerModel objects. Both methods inflate a fresh layout on every call and
 * store the entry being bound in the shared currentModel field.
 */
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

public final class SpinnerAdapter extends ArrayAdapter<String>
{
  private SpinnerModel currentModel = null;
  private ImageView iconView;
  private ArrayList items;
  private LayoutInflater inflater;
  private Context context;

  public SpinnerAdapter(Context context, int resource, ArrayList items, Resources resources)
  {
    super(context, R.layout.popular_list_menu_select, items);
    this.context = context;
    this.items = items;
    this.inflater = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
  }

  public final View getDropDownView(int position, View convertView, ViewGroup parent)
  {
    // A new row is inflated on every call, so whatever convertView held is replaced rather than
    // reused.
    convertView = this.inflater.inflate(R.layout.popular_list_menu_select_row, parent, false);
    this.currentModel = null;
    this.currentModel = ((SpinnerModel)this.items.get(position));
    TextView nameText = (TextView)convertView.findViewById(R.id.popular_select_row);
    View topLine = convertView.findViewById(R.id.select_row_top_line);
    View bottomLine = convertView.findViewById(R.id.select_row_botton_line);
    View dividerLine = convertView.findViewById(R.id.select_row_divider_line);
    nameText.setText(this.currentModel.getCompanyName());
    // The selected flag of the model picks between the two color resources, so the chosen entry
    // stands out in the popup.
    if (this.currentModel.isSelected())
      nameText.setTextColor(this.context.getResources().getColor(R.color.popular_menu_list_selected));
    else
      nameText.setTextColor(this.context.getResources().getColor(R.color.popular_menu_list_unselected));
    // First row shows the top line, last row the bottom line, the rest only the divider
    if (position == 0)
    {
      topLine.setVisibility(View.VISIBLE);
      bottomLine.setVisibility(View.GONE);
      dividerLine.setVisibility(View.VISIBLE);
    }
    else if (position == -1 + this.items.size())
    {
      // Reached only for the last index of a list with two or more items; with one item, position
      // 0 matches first, so that single row shows the top line and divider but no bottom line.
      topLine.setVisibility(View.GONE);
      bottomLine.setVisibility(View.VISIBLE);
      dividerLine.setVisibility(View.GONE);
    }
    else
    {
      topLine.setVisibility(View.GONE);
      bottomLine.setVisibility(View.GONE);
      dividerLine.setVisibility(View.VISIBLE);
    }
    return convertView;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // When items is null nothing is inflated and the convertView passed in is returned unchanged.
    if (this.items != null)
    {
      this.currentModel = null;
      this.currentModel = ((SpinnerModel)this.items.get(position));
      convertView = this.inflater.inflate(R.layout.popular_list_menu_select, parent, false);
      TextView nameText = (TextView)convertView.findViewById(R.id.popular_select_text);
      this.iconView = ((ImageView)convertView.findViewById(R.id.popular_select_img));
      nameText.setText(this.currentModel.getCompanyName());
      // getImage is treated as a drawable resource id and applied as the icon's background, not as
      // its image source.
      this.iconView.setBackgroundResource(this.currentModel.getImage());
    }
    return convertView;
  }
}
