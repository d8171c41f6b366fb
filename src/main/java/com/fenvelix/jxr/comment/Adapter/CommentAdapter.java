/*
 * Feeds a list view with comment rows: each CommentM in the supplied list becomes a row showing
 * the author name, the content and a date formatted by TimeUtil.showTime. Rows are recycled, and a
 * ViewHolder stored as each row's tag keeps that row's views.
 */
package com.fenvelix.jxr.comment.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvelix.jxr.R;
import com.fenvelix.jxr.model.CommentM;
import com.fenvelix.jxr.util.TimeUtil;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is kept by reference, so entries added to it later appear once the adapter is told
     * its data changed.
     */
    private ArrayList<CommentM> list;

    public CommentAdapter(Context context, ArrayList<CommentM> list) {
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
        // The row id is the comment's cid, so ids follow the data rather than the row position.
        return list.get(position).getCid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder view;
        // A row is inflated only when no recycled view is passed in. Its TextViews are cached in
        // the tag so that later calls for the same view skip findViewById.
        if (convertView == null) {
            view = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
            view.list_name = (TextView) convertView.findViewById(R.id.tv_cname);
            view.list_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            view.list_date = (TextView) convertView.findViewById(R.id.tv_cdate);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }
        view.list_name.setText(list.get(position).getName());
        view.list_comment.setText(list.get(position).getContent());
        view.list_date.setText(TimeUtil.showTime(list.get(position).getDate()));
        return convertView;
    }


    /**
     * Holds the three TextViews of one row so a recycled row can be refilled without searching its
     * view hierarchy.
     */
    class ViewHolder {
        TextView list_name;
        TextView list_comment;
        TextView list_date;
    }

}
