/*
 * Renders pushed messages in a refreshable list, one row per message showing its title, formatted
 * time and source. The data list and context come from BaseRefreshAdapter. Rows are reused through
 * a holder kept in each row's tag, so the text views are looked up only on first inflation.
 */
package com.fenvelix.jxr.message.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvelix.jxr.R;
import com.fenvelix.jxr.base.BaseRefreshAdapter;
import com.fenvelix.jxr.model.PushMessageM;
import com.fenvelix.jxr.util.TimeUtil;
import com.fenvelix.jxr.util.UIHelper;

import java.util.ArrayList;

public class MessageAdapter extends BaseRefreshAdapter {
    public MessageAdapter(Context context, ArrayList list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder view;
        if (convertView == null) {
            view = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.news_list_item, null);
            view.list_title = (TextView) convertView.findViewById(R.id.tv_title);
            view.list_date = (TextView) convertView.findViewById(R.id.tv_date);
            view.list_from = (TextView) convertView.findViewById(R.id.tv_from);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }

        view.list_title.setText(list.get(position).getTitle());
        // This runs on every bind, not only on inflation, so a recycled row's title is styled
        // again for its new item.
        UIHelper.setClickColor(view.list_title, list.get(position), context);
        String time = TimeUtil.showTime(list.get(position).getDate());
        // A message without a date shows none, also in a recycled row.
        if (time != null) {
            view.list_date.setText("" + time);
        } else {
            view.list_date.setText("");
        }
        // The cast requires every item in the list to be a PushMessageM.
        view.list_from.setText("" + ((PushMessageM) list.get(position)).getComeFrom());

        return convertView;
    }

    /**
     * Caches the three text views of one row.
     */
    class ViewHolder {
        TextView list_title;
        TextView list_date;
        TextView list_from;
    }
}
