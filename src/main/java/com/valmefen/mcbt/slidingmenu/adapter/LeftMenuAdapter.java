/*
 * Supplies a two-level sliding menu to an AnimatedExpandableListView: each LeftMenuGroupDataSet is
 * a group row and each of its objects is a child row. A group with no children is drawn from the
 * link-row layout with a brand icon and a "next" arrow, while a group with children uses the
 * group-row layout, whose icon, title colour and arrow depend on menuType, the group's position
 * and whether it is expanded. Child rows are built in getRealChildView and counted in
 * getRealChildrenCount, which the animated base adapter works with in place of the plain child
 * methods. The click listeners return false, so the list keeps its default expand and collapse
 * handling.
 */
package com.valmefen.mcbt.slidingmenu.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.idunnololz.widgets.AnimatedExpandableListView;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.slidingmenu.model.LeftMenuGroupDataSet;
import com.valmefen.mcbt.slidingmenu.model.LeftMenuObjectDataSet;

import java.util.ArrayList;

/**
 * The first int argument of the group and child methods indexes groups, and the second indexes
 * that group's objects list.
 */
public final class LeftMenuAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
    private ArrayList<LeftMenuGroupDataSet> groups;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Compared only with "strategic"; any other value, including null, selects the second icon
     * set.
     */
    private String menuType;

    public LeftMenuAdapter(Context context, ArrayList<LeftMenuGroupDataSet> groups, String menuType) {
        this.context = context;
        this.groups = groups;
        inflater = LayoutInflater.from(context);
        this.menuType = menuType;
    }

    @Override
    public final int getGroupCount() {
        // Returns 0 when no group list was given, but the other methods index groups directly and
        // assume it is non-null.
        int cnt = 0;
        if (groups != null) {
            cnt = groups.size();
        }
        return cnt;
    }

    @Override
    public final Object getGroup(int recommendedWidth) {
        return groups.get(recommendedWidth);
    }

    @Override
    public final Object getChild(int recommendedWidth, int recommendedHeight) {
        // For example, group 1 and child 2 gives the third object of the second group.
        return groups.get(recommendedWidth).getObjects().get(recommendedHeight);
    }

    @Override
    public final long getGroupId(int recommendedWidth) {
        return recommendedWidth;
    }

    @Override
    public final long getChildId(int recommendedWidth, int recommendedHeight) {
        // Only the child index is returned, so children at the same index in different groups
        // share an id.
        return recommendedHeight;
    }

    @Override
    public final boolean hasStableIds() {
        // Ids are plain positions, so they are declared unstable.
        return false;
    }

    @Override
    public final View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {

        LeftMenuGroupDataSet getGroupItem = (LeftMenuGroupDataSet) getGroup(position);

        // A group without children has nothing to expand, so it is drawn as a plain link row
        // rather than as an expandable header.
        if(getChildrenCount(position) == 0) {
            LeftMenuGroupViewHolder leftMenuGroupViewHolder = new LeftMenuGroupViewHolder();
            // A fresh row is inflated on every call and convertView is not reused, so the tag set
            // below is never read back here.
            convertView = inflater.inflate(R.layout.left_menu_link_row, null);

            leftMenuGroupViewHolder.titleView 			= (TextView) convertView.findViewById(R.id.left_menu_group_brand_title);
            leftMenuGroupViewHolder.iconView             = (ImageView) convertView.findViewById(R.id.left_menu_group_brand_icon_img);
            leftMenuGroupViewHolder.rightIconView     = (ImageView) convertView.findViewById(R.id.left_menu_group_brand_right_img);
            convertView.setTag(leftMenuGroupViewHolder);
            leftMenuGroupViewHolder.titleView.setText(getGroupItem.getGroupName());
            leftMenuGroupViewHolder.iconView.setBackgroundResource(R.drawable.cate_brand);
            // The link row always gets the brand icon and the "next" arrow, whatever menuType is.
            leftMenuGroupViewHolder.rightIconView.setBackgroundResource(R.drawable.left_arrow_next);
        }else {
            // Rows with children start in their collapsed look, which the expanded branch below
            // may then overwrite.
            LeftMenuGroupViewHolder leftMenuGroupViewHolder = new LeftMenuGroupViewHolder();
            convertView = inflater.inflate(R.layout.left_menu_group_row, null);
            leftMenuGroupViewHolder.titleView 			= (TextView) convertView.findViewById(R.id.left_menu_group_title);
            leftMenuGroupViewHolder.iconView             = (ImageView) convertView.findViewById(R.id.left_menu_group_icon_img);
            leftMenuGroupViewHolder.rightIconView     = (ImageView) convertView.findViewById(R.id.left_menu_group_right_img);
            convertView.setTag(leftMenuGroupViewHolder);
            leftMenuGroupViewHolder.titleView.setText(getGroupItem.getGroupName());
            // Only the strategic set sets the off colour and off arrow explicitly; the other set
            // keeps whatever the layout defines.
            if("strategic".equals(menuType)) {
                ColorStateList color = ContextCompat.getColorStateList(this.context, R.color.left_menu_group_title_off);
                leftMenuGroupViewHolder.titleView.setTextColor(color);
                leftMenuGroupViewHolder.rightIconView.setBackgroundResource(R.drawable.left_arrow_off);
                // Positions 0 to 5 map to the strategic icons, position 5 using cate_11; any later
                // position gets no icon set here.
                if (position == 0) {
                    leftMenuGroupViewHolder.iconView.setBackgroundResource(R.drawable.cate_1_off);
                } else if (position == 1) {
                    leftMenuGroupViewHolder.iconView.setBackgroundResource(R.drawable.cate_2_off);
                }
                if (position == 2) {
                    leftMenuGroupViewHolder.iconView.setBackgroundResource(R.drawable.cate_3_off);
                }
                if (position == 3) {
                    leftMenuGroupViewHolder.iconView.setBackgroundResource(R.drawable.cate_4_off);
                }
                if (position == 4) {
                    leftMenuGroupViewHolder.iconView.setBackgroundResource(R.drawable.cate_5_off);
                }
                if (position == 5) {
                    leftMenuGroupViewHolder.iconView.setBackgroundResource(R.drawable.cate_11_off);
                }
            } else {
                // Positions 0 to 4 map to cate_6 through cate_10; position 5 and beyond get no
                // icon.
                if (position == 0) {
                    leftMenuGroupViewHolder.iconView.setBackgroundResource(R.drawable.cate_6_off);
                } else if (position == 1) {
                    leftMenuGroupViewHolder.iconView.setBackgroundResource(R.drawable.cate_7_off);
                }
                if (position == 2) {
                    leftMenuGroupViewHolder.iconView.setBackgroundResource(R.drawable.cate_8_off);
                }
                if (position == 3) {
                    leftMenuGroupViewHolder.iconView.setBackgroundResource(R.drawable.cate_9_off);
                }
                if (position == 4) {
                    leftMenuGroupViewHolder.iconView.setBackgroundResource(R.drawable.cate_10_off);
                }
            }

            // An expanded group overrides the collapsed look: for example, strategic group 2 first
            // gets cate_3_off above and is then changed to cate_3_on, with the on colour and on
            // arrow.
            if (isExpanded) {
                ColorStateList colorOn = ContextCompat.getColorStateList(this.context, R.color.left_menu_group_title_on);
                leftMenuGroupViewHolder.titleView.setTextColor(colorOn);
                leftMenuGroupViewHolder.rightIconView.setBackgroundResource(R.drawable.left_arrow_on);
                if("strategic".equals(menuType)) {
                    if (position == 0) {
                        leftMenuGroupViewHolder.iconView.setBackgroundResource(R.drawable.cate_1_on);
                    } else if (position == 1) {
                        leftMenuGroupViewHolder.iconView.setBackgroundResource(R.drawable.cate_2_on);
                    }
                    if (position == 2) {
                        leftMenuGroupViewHolder.iconView.setBackgroundResource(R.drawable.cate_3_on);
                    }
                    if (position == 3) {
                        leftMenuGroupViewHolder.iconView.setBackgroundResource(R.drawable.cate_4_on);
                    }
                    if (position == 4) {
                        leftMenuGroupViewHolder.iconView.setBackgroundResource(R.drawable.cate_5_on);
                    }
                    if (position == 5) {
                        leftMenuGroupViewHolder.iconView.setBackgroundResource(R.drawable.cate_11_on);
                    }
                } else {
                    // Mirrors the collapsed mapping, so each position switches to the on variant
                    // of the same icon number.
                    if (position == 0) {
                        leftMenuGroupViewHolder.iconView.setBackgroundResource(R.drawable.cate_6_on);
                    } else if (position == 1) {
                        leftMenuGroupViewHolder.iconView.setBackgroundResource(R.drawable.cate_7_on);
                    } else if (position == 2) {
                        leftMenuGroupViewHolder.iconView.setBackgroundResource(R.drawable.cate_8_on);
                    }
                    if (position == 3) {
                        leftMenuGroupViewHolder.iconView.setBackgroundResource(R.drawable.cate_9_on);
                    }
                    if (position == 4) {
                        leftMenuGroupViewHolder.iconView.setBackgroundResource(R.drawable.cate_10_on);
                    }
                }
            }
        }

        return convertView;
    }

    @Override
    public final boolean isChildSelectable(int recommendedWidth, int recommendedHeight) {
        // Every child row can be selected.
        return true;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View view, int srcPageWidth, int rd, long id) {
        // Returning false leaves the click unconsumed, so the list performs its default
        // child-click handling.
        return false;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView parent, View view, int srcPageWidth, long id) {
        // Returning false lets the ExpandableListView expand or collapse the group itself, which
        // then redraws the header through getGroupView with the new isExpanded value.
        return false;
    }

    // Builds the child row view
    @Override
    public final View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Looks the item up through getChild, so positions out of range throw from the underlying
        // lists.
        LeftMenuObjectDataSet getChildItem = (LeftMenuObjectDataSet) this.getChild(groupPosition, childPosition);
        LeftMenuChildViewHolder childViewHolder;

        // Unlike group rows, child rows are recycled: the title view is found once and kept in the
        // tag.
        if(convertView == null) {
            childViewHolder = new LeftMenuChildViewHolder();
            convertView = inflater.inflate(R.layout.left_menu_group_child, null);

            convertView.findViewById(R.id.left_menu_group_child_layout);
            //ChildView holder
            childViewHolder.titleView = (TextView) convertView.findViewById(R.id.left_menu_group_child_title);

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (LeftMenuChildViewHolder) convertView.getTag();
        }

        // Only the sub name changes per child, which is what makes reusing a recycled row enough.
        childViewHolder.titleView.setText(getChildItem.getSubName());

        return convertView;
    }

    // Number of children in the given group
    @Override
    public final int getRealChildrenCount(int recommendedWidth) {
        // This is the real child count for a group; an empty objects list makes getGroupView draw
        // that group as a link row.
        return this.groups.get(recommendedWidth).getObjects().size();
    }


    /**
     * Caches the three views of either group layout, although group rows are rebuilt on each call.
     */
    final class LeftMenuGroupViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public ImageView rightIconView;
    }
    /**
     * Caches the title view of a recycled child row.
     */
    final class LeftMenuChildViewHolder {
        public TextView titleView;
    }
}
