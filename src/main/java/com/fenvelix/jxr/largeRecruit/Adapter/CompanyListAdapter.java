/*
 * Feeds a list view with one row per fair application, each row showing the employer name and the
 * seat. Rows are recycled through a holder kept in the row's tag, so the two text views are looked
 * up only when a row is first inflated.
 */
package com.fenvelix.jxr.largeRecruit.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvelix.jxr.R;
import com.fenvelix.jxr.model.FairApplicationM;

import java.util.ArrayList;

public class CompanyListAdapter extends BaseAdapter {

    private ArrayList<FairApplicationM> list;
    private Context context;

    public CompanyListAdapter(Context context, ArrayList<FairApplicationM> list) {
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
        // The id handed to item-click listeners is the application's cid, not its position.
        return list.get(position).getCid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder view;
        if (convertView == null) {
            view = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.company_list_item, null);
            view.list_Seat = (TextView) convertView.findViewById(R.id.tv_com_seat);
            view.list_Name = (TextView) convertView.findViewById(R.id.tv_com_name);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }
        view.list_Name.setText("" + list.get(position).getEmployer());
        // A null seat is cleared explicitly, because a recycled row may still hold the previous
        // item's seat and string concatenation would print "null".
        if (list.get(position).getSeat() == null) {
            view.list_Seat.setText("");
        } else
            view.list_Seat.setText("" + list.get(position).getSeat());

        return convertView;
    }

    /**
     * Holds the two text views of one row, attached to it as its tag.
     */
    class ViewHolder {

        TextView list_Seat;
        TextView list_Name;

    }
}
