/*
 * Binds a list of SearchItem objects to list rows, showing each item's title and content as
 * rendered HTML and its date as formatted by TimeUtil.showTime. Each row's TextViews are looked up
 * once, when the row is inflated, and kept in a ViewHolder stored as the view's tag so recycled
 * rows reuse them. The adapter keeps the caller's list reference, so the row count and contents
 * always follow that list.
 */
package com.fenvelix.jxr.search.Adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvelix.jxr.R;
import com.fenvelix.jxr.model.SearchItem;
import com.fenvelix.jxr.util.TimeUtil;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SearchItem> list;

	public SearchAdapter(Context context, ArrayList<SearchItem> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the item's cid narrowed to an int and then widened to long.
		return list.get(position).getCid().intValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view;
		// A null convertView means no row is available for recycling, so one is inflated and its
		// holder attached. Otherwise the holder is read back from the tag.
		if (convertView == null) {
			view = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_list_item, null);
			view.list_Date = (TextView) convertView
					.findViewById(R.id.search_date);
			view.list_Content = (TextView) convertView
					.findViewById(R.id.search_content);
			view.list_Title = (TextView) convertView
					.findViewById(R.id.search_title);
			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}
		view.list_Title.setText(Html.fromHtml(list.get(position).getTitle()));
		view.list_Content
				.setText(Html.fromHtml(list.get(position).getContent()));
		String time = TimeUtil.showTime(list.get(position).getDate());
		// When showTime returns null the date view is not written, so a recycled row keeps the
		// date text of the item it last showed.
		if (time != null)
			view.list_Date.setText(time + "");

		return convertView;
	}

	/**
	 * Caches the three TextViews of one row so getView does not call findViewById on every bind.
	 */
	class ViewHolder {
		TextView list_Title;
		TextView list_Date;
		TextView list_Content;
	}

}
