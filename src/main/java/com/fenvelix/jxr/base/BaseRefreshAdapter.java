package com.fenvelix.jxr.base;

import android.content.Context;
import android.widget.BaseAdapter;

import com.fenvelix.jxr.model.BasicModel;

import java.util.ArrayList;

/**
 * Adapter over the list fragment's own list, so its changes show on the next notify.
 */
public abstract class BaseRefreshAdapter extends BaseAdapter {
    protected Context context;
    protected ArrayList<BasicModel> list;

    public BaseRefreshAdapter(Context context, ArrayList<BasicModel> list) {
        this.context = context;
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
        return position;
    }
}
