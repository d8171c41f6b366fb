/*
 * Adapter for a list of positions. It reads straight from the list it was given and reuses rows
 * through a ViewHolder. Each row gets the position's name and its description rendered from HTML.
 */
package com.fenvelix.jxr.recruit.Adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvelix.jxr.R;
import com.fenvelix.jxr.model.RecPositionM;

import java.util.ArrayList;

/**
 * A row per position: its name and its description.
 */
public class PositionAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<RecPositionM> list;

    public PositionAdapter(Context context, ArrayList<RecPositionM> list) {
        this.context = context;
        // The list itself is kept, not copied, so changes to it show after notifyDataSetChanged.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so ids change when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder view;
        // A row is inflated only when there is none to reuse; the holder spares findViewById on
        // recycled rows.
        if (convertView == null) {
            view = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.position_list_item, parent, false);
            view.name = (TextView) convertView.findViewById(R.id.tv_position_name);
            view.content = (TextView) convertView.findViewById(R.id.tv_position_content);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }
        RecPositionM position1 = list.get(position);
        view.name.setText(position1.getName());
        // The description may hold HTML.
        view.content.setText(position1.getContent() == null ? "" : Html.fromHtml(position1.getContent()));
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView content;
    }
}
