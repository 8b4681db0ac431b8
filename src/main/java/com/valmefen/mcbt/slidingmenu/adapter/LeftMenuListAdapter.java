/*
 * Feeds an animated expandable side menu whose groups come from LeftMenuGroupDataSet and whose
 * children come from each group's objects. A group without children is drawn as a plain link row
 * with fixed brand icons. Any other group is drawn as a category row, with its icon picked by list
 * position and by whether the type is "strategic". When a group is expanded, the on-state colour,
 * arrow and icon replace the off-state ones. Child rows are recycled through a ChildViewHolder
 * tag. Both click callbacks return false, so the list's own click handling still runs.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.idunnololz.widgets.AnimatedExpandableListView;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.slidingmenu.model.LeftMenuGroupDataSet;
import com.valmefen.mcbt.slidingmenu.model.LeftMenuObjectDataSet;

import java.util.ArrayList;

public class LeftMenuListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter
		implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
	private ArrayList<LeftMenuGroupDataSet> groups;
	private LayoutInflater inflater;
	private Context mContext;

	private String groupType;
	private String childType;
	private String mType;

	/**
	 * type selects the icon set: "strategic" uses cate_1 to cate_5 plus cate_11, and any other
	 * value uses cate_6 to cate_10.
	 */
	public LeftMenuListAdapter(Context context, ArrayList<LeftMenuGroupDataSet> groups, String type) {
		mContext = context;
		this.groups = groups;
		inflater = LayoutInflater.from(context);
		mType = type;

	}

	@Override
	public int getGroupCount() {
		// A null group list counts as zero groups.
		return groups != null ? groups.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getObjects().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which fits hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		LeftMenuGroupDataSet group = (LeftMenuGroupDataSet) getGroup(groupPosition);

		View mView;

		// convertView is not reused here. Each call inflates a new row from the layout that
		// matches the group's kind, either a link row or a category row.
		if (getChildrenCount(groupPosition) == 0) {
			// Groups without children are shown as plain link rows
			GroupViewHolder gholder = new GroupViewHolder();
			mView = inflater.inflate(R.layout.left_menu_link_row, null);
			gholder.groupTitle = (TextView) mView.findViewById(R.id.left_menu_group_brand_title);
			gholder.groupIconImg = (ImageView) mView.findViewById(R.id.left_menu_group_brand_icon_img);
			gholder.groupRightImg = (ImageView) mView.findViewById(R.id.left_menu_group_brand_right_img);

			mView.setTag(gholder);

			gholder.groupTitle.setText(group.getGroupName());
			gholder.groupIconImg.setBackgroundResource(R.drawable.cate_brand);
			gholder.groupRightImg.setBackgroundResource(R.drawable.left_arrow_next);

		} else {
			GroupViewHolder gholder = new GroupViewHolder();
			mView = inflater.inflate(R.layout.left_menu_group_row, null);
			gholder.groupTitle = (TextView) mView.findViewById(R.id.left_menu_group_title);
			gholder.groupIconImg = (ImageView) mView.findViewById(R.id.left_menu_group_icon_img);
			gholder.groupRightImg = (ImageView) mView.findViewById(R.id.left_menu_group_right_img);

			mView.setTag(gholder);

			gholder.groupTitle.setText(group.getGroupName());
			// Strategic rows map positions 0 to 5 onto cate_1 to cate_5 and then cate_11, so
			// position 5 gets cate_11_off. In the other branch position 5 gets no icon. Only this
			// branch sets the off text colour and arrow. Other types keep what the layout gives
			// them.
			if ("strategic".equals(mType)) {
				ColorStateList selectColor = ContextCompat.getColorStateList(mContext, R.color.left_menu_group_title_off);
				gholder.groupTitle.setTextColor(selectColor);
				gholder.groupRightImg.setBackgroundResource(R.drawable.left_arrow_off);
				if (groupPosition == 0) {
					gholder.groupIconImg.setBackgroundResource(R.drawable.cate_1_off);
				} else if (groupPosition == 1) {
					gholder.groupIconImg.setBackgroundResource(R.drawable.cate_2_off);
				}

				if (groupPosition == 2) {
					gholder.groupIconImg.setBackgroundResource(R.drawable.cate_3_off);
				}
				if (groupPosition == 3) {
					gholder.groupIconImg.setBackgroundResource(R.drawable.cate_4_off);
				}
				if (groupPosition == 4) {
					gholder.groupIconImg.setBackgroundResource(R.drawable.cate_5_off);
				}

				if (groupPosition == 5) {
					gholder.groupIconImg.setBackgroundResource(R.drawable.cate_11_off);
				}
			} else {
				if (groupPosition == 0) {
					gholder.groupIconImg.setBackgroundResource(R.drawable.cate_6_off);
				} else if (groupPosition == 1) {
					gholder.groupIconImg.setBackgroundResource(R.drawable.cate_7_off);
				}
				if (groupPosition == 2) {
					gholder.groupIconImg.setBackgroundResource(R.drawable.cate_8_off);
				}
				if (groupPosition == 3) {
					gholder.groupIconImg.setBackgroundResource(R.drawable.cate_9_off);
				}
				if (groupPosition == 4) {
					gholder.groupIconImg.setBackgroundResource(R.drawable.cate_10_off);
				}

			}

			// Runs after the off-state setup, so for an expanded row it overwrites the text
			// colour, arrow and icon with the on versions. For example, a strategic group at
			// position 2 moves from cate_3_off to cate_3_on.
			if (isExpanded) {
				ColorStateList selectColor = ContextCompat.getColorStateList(mContext, R.color.left_menu_group_title_on);
				gholder.groupTitle.setTextColor(selectColor);

				gholder.groupRightImg.setBackgroundResource(R.drawable.left_arrow_on);

				if ("strategic".equals(mType)) {
					if (groupPosition == 0) {
						gholder.groupIconImg.setBackgroundResource(R.drawable.cate_1_on);
					} else if (groupPosition == 1) {
						gholder.groupIconImg.setBackgroundResource(R.drawable.cate_2_on);
					}

					if (groupPosition == 2) {
						gholder.groupIconImg.setBackgroundResource(R.drawable.cate_3_on);
					}
					if (groupPosition == 3) {
						gholder.groupIconImg.setBackgroundResource(R.drawable.cate_4_on);
					}
					if (groupPosition == 4) {
						gholder.groupIconImg.setBackgroundResource(R.drawable.cate_5_on);
					}

					if (groupPosition == 5) {
						gholder.groupIconImg.setBackgroundResource(R.drawable.cate_11_on);
					}
				} else {
					if (groupPosition == 0) {
						gholder.groupIconImg.setBackgroundResource(R.drawable.cate_6_on);
					} else if (groupPosition == 1) {
						gholder.groupIconImg.setBackgroundResource(R.drawable.cate_7_on);
					} else if (groupPosition == 2) {
						gholder.groupIconImg.setBackgroundResource(R.drawable.cate_8_on);
					}
					if (groupPosition == 3) {
						gholder.groupIconImg.setBackgroundResource(R.drawable.cate_9_on);
					}
					if (groupPosition == 4) {
						gholder.groupIconImg.setBackgroundResource(R.drawable.cate_10_on);
					}

				}

			}

		}

		return mView;
	}

	/**
	 * Every child row can be selected.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

		// Returning false leaves the child click unconsumed, so other handling still sees it.
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning false lets ExpandableListView carry out its default expand or collapse for the
		// group.
		return false;
	}

	/**
	 * Reuses convertView when one is passed in, taking the holder from its tag, and sets only the
	 * child's sub-name text.
	 */
	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		LeftMenuObjectDataSet objet = (LeftMenuObjectDataSet) getChild(groupPosition, childPosition);

		ChildViewHolder childViewHolder;

		if (convertView == null) {
			childViewHolder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.left_menu_group_child, null);
			childViewHolder.childLayout = (RelativeLayout) convertView.findViewById(R.id.left_menu_group_child_layout);
			childViewHolder.textViewChild = (TextView) convertView.findViewById(R.id.left_menu_group_child_title);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}

		childViewHolder.textViewChild.setText(objet.getSubName());
		return convertView;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// The child count is the size of the group's object list. A group where this is 0 is drawn
		// as a link row.
		return groups.get(groupPosition).getObjects().size();
	}

	/**
	 * Caches the three views of a group row. It is stored as the row's tag but never read back,
	 * because group rows are always inflated fresh.
	 */
	class GroupViewHolder {
		public TextView groupTitle;
		public ImageView groupIconImg;
		public ImageView groupRightImg;

	}

	class ChildViewHolder {
		public TextView textViewChild;
		public RelativeLayout childLayout;

	}

}
