/*
 * Adapts a list of WorldPopulation3 rows for a ListView. The count and item lookups read straight
 * from the list given to the constructor, and getView fills three text fields of a row view from
 * one row's getters. The constructor stores the caller's list reference, so later changes to that
 * list show up the next time the ListView asks for rows.
 */
package com.brivazo.mbucksus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Binds WorldPopulation3 rows to listview_item3 for the history lists.
 */
public class ListViewAdapter3 extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<WorldPopulation3> worldpopulationlist;

	public ListViewAdapter3(Context context, List<WorldPopulation3> worldpopulationlist) {
		this.inflater = LayoutInflater.from(context);
		this.worldpopulationlist = worldpopulationlist;
	}

	@Override
	public int getCount() {
		return worldpopulationlist.size();
	}

	@Override
	public WorldPopulation3 getItem(int position) {
		return worldpopulationlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list order is fixed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled view from the ListView is reused as is, and only a null view is inflated.
		// attachToRoot is false because the ListView adds the row itself.
		if (view == null) {
			view = inflater.inflate(R.layout.listview_item3, parent, false);
		}
		// All three fields are set on every call, so a reused view never keeps the text of the row
		// it showed before.
		WorldPopulation3 row = getItem(position);
		((TextView) view.findViewById(R.id.amount)).setText(row.getAmount());
		((TextView) view.findViewById(R.id.requestdate)).setText(row.getRequestdate());
		((TextView) view.findViewById(R.id.requeststatus)).setText(row.getRequeststatus());
		return view;
	}
}
