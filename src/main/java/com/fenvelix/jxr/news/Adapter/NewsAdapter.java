/*
 * Fills each news list row from a BasicModel with its title, category name, a relative time and an
 * optional badge. Rows are recycled through a ViewHolder kept in the view's tag, so findViewById
 * runs only when a new row is inflated.
 */
package com.fenvelix.jxr.news.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvelix.jxr.R;
import com.fenvelix.jxr.base.BaseRefreshAdapter;
import com.fenvelix.jxr.model.BasicModel;
import com.fenvelix.jxr.util.TimeUtil;
import com.fenvelix.jxr.util.UIHelper;

import java.util.ArrayList;

/**
 * Description: 新闻适配器，用于新闻列表展示，其中包含了ViewHolder减少View的创建时间
 */
public class NewsAdapter extends BaseRefreshAdapter {

    public NewsAdapter(Context context, ArrayList<BasicModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder view;
        // A null convertView means no recycled row is available. The new row stores its holder as
        // its tag so that the else branch can reuse it.
        if (convertView == null) {
            view = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.news_list_item, null);
            view.list_title = (TextView) convertView.findViewById(R.id.tv_title);
            view.list_date = (TextView) convertView.findViewById(R.id.tv_date);
            view.list_image = (ImageView) convertView.findViewById(R.id.list_image);
            view.list_cname = (TextView) convertView.findViewById(R.id.tv_item_cname);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }
        BasicModel bm = list.get(position);
        view.list_title.setText(bm.getTitle());
        view.list_cname.setText(bm.getCaName());
        UIHelper.setClickColor(view.list_title, bm, context);
        String time = TimeUtil.showTime(bm.getDate());
        // When TimeUtil.showTime returns null the date is set to empty, which also clears text
        // left over from a recycled row.
        if (time != null) {
            view.list_date.setText("" + time);
        } else {
            view.list_date.setText("");
        }
        // Only a weight of exactly 999 shows the item_hot image. Every other weight hides it with
        // GONE, so a recycled row never keeps the previous item's badge.
        if (bm.getWeight() == 999) {
            view.list_image.setVisibility(View.VISIBLE);
            view.list_image.setImageResource(R.drawable.item_hot);
        } else {
            view.list_image.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView list_title;
        TextView list_date;
        ImageView list_image;
        TextView list_cname;
    }
}
