/*
 * Lists collected items, filling each row with the item's title and formatted date. The raw cast
 * passes the Collection list on as the base class's BasicModel list; it is the same object, so the
 * rows read from it are taken as BasicModel.
 */
package com.fenvelix.jxr.person.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvelix.jxr.R;
import com.fenvelix.jxr.base.BaseRefreshAdapter;
import com.fenvelix.jxr.model.BasicModel;
import com.fenvelix.jxr.model.Collection;
import com.fenvelix.jxr.util.TimeUtil;

import java.util.ArrayList;

/**
 * A row per collected item: its title and date.
 */
public class CollectionsAdapter extends BaseRefreshAdapter {

    public CollectionsAdapter(Context context, ArrayList<Collection> list) {
        super(context, (ArrayList) list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder view;
        // A row is inflated only when no old one is given to reuse. Its views are kept in a
        // ViewHolder tag, so recycled rows skip findViewById.
        if (convertView == null) {
            view = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.collection_list_item, parent, false);
            view.title = (TextView) convertView.findViewById(R.id.tv_collection_title);
            view.date = (TextView) convertView.findViewById(R.id.tv_collection_date);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }
        BasicModel collection = list.get(position);
        view.title.setText(collection.getTitle());
        // A null date leaves the field empty instead of being formatted.
        view.date.setText(collection.getDate() == null ? "" : TimeUtil.getDateFromSec(collection.getDate()));
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView date;
    }
}
