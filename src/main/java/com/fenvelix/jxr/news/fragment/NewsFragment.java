/*
 * Shows the news list for one category id (caid) on top of BaseRefreshFragment. It supplies the
 * server URLs for newer and older items, a local query over cached rows, Gson parsing of the
 * response, and the hooks that update or insert ContentItem rows. Every row saved here is stamped
 * with caid, which is the value the local queries filter on.
 */
package com.fenvelix.jxr.news.fragment;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.fenvelix.jxr.base.BaseRefreshAdapter;
import com.fenvelix.jxr.base.BaseRefreshFragment;
import com.fenvelix.jxr.model.BasicModel;
import com.fenvelix.jxr.model.ContentItem;
import com.fenvelix.jxr.model.ContentItemList;
import com.fenvelix.jxr.news.Adapter.NewsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 各个新闻列表的展示
 */

public class NewsFragment extends BaseRefreshFragment {

    /**
     * Packs the page index, category id and picture flag into the fragment arguments under the
     * keys page, Caid and show.
     */
    public static NewsFragment create(int pageNumber, int caid, boolean isShowPic) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putInt("page", pageNumber);
        args.putInt("Caid", caid);
        args.putBoolean("show", isShowPic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Class<?> getItemClass() {
        return ContentItem.class;
    }


    @Override
    protected BaseRefreshAdapter getAdapter(Context context, ArrayList<BasicModel> list) {
        return new NewsAdapter(context, list);
    }

    @Override
    protected String getUpUrl(BasicModel lastitem) {
        // Older items are requested by passing the date of the last shown item as lastDate.
        return "/contentList?cid=" + caid + "&lastDate=" + lastitem.getDate();
    }

    @Override
    protected String getDownUrl(BasicModel topItem) {
        // Without a top item, the plain category list is requested. Otherwise latestDate asks for
        // items newer than the top one.
        return topItem != null ? "/contentList?cid=" + caid + "&latestDate=" + topItem.getDate() : "/contentList?cid=" + caid;
    }

    /**
     * Pinned items (weight > 0) come first, at most count, by weight and then date. Up to count
     * unpinned items newer than time follow, so the result holds up to twice count rows.
     */
    @Override
    protected List getRefreshList(int count, long time) {
        String[] caidArgs = new String[]{"" + caid};
        // The argument order follows the placeholders: time fills date > ? and caid fills caid =
        // ?. With count 20 the limit string is 0,20.
        String[] timeArgs = new String[]{"" + time, "" + caid};
        List<ContentItem> d1 = BasicModel.find(ContentItem.class, "weight > 0 and caid = ?", caidArgs, null, "weight desc,date desc", "0," + count);
        List<ContentItem> d2 = BasicModel.find(ContentItem.class, "date > ? and caid = ? and weight = 0", timeArgs, null, "weight desc,date desc", "0," + count);
        //合并两个list
        d1.addAll(d2);
        return d1;
    }

    @Override
    protected List getContentList(String content) {
        Gson gson = new Gson();
        ContentItemList contentItemList = gson.fromJson(content, ContentItemList.class);
        return contentItemList.getList();
    }

    @Override
    protected void updateNewElement(BasicModel oldElement, BasicModel newElement) {
        // Updates the stored row in place rather than inserting a new one. Its fields come from
        // the server item, the click flag is reset to false and caid is stamped again.
        ContentItem tempItem = (ContentItem) oldElement;
        ContentItem contentItem = (ContentItem) newElement;
        tempItem.setCaid(caid);
        tempItem.setClick(false);
        tempItem.setDate(contentItem.getDate());
        tempItem.setTitle(contentItem.getTitle());
        tempItem.setType(contentItem.getType());
        tempItem.setWeight(contentItem.getWeight());
        tempItem.save();
    }

    @Override
    protected void saveNewElement(BasicModel model) {
        save((ContentItem) model);
    }

    @Override
    protected List findExistentElement(BasicModel element) {
        // The match is by the element's cid within this category. cid is a bound argument, while
        // caid is joined into the condition text.
        List<ContentItem> list = BasicModel.find(ContentItem.class, "cid = ?" + "and caid=" + caid, "" + element.getCid());
        return list;
    }

    private void save(ContentItem contentItem) {
        contentItem.setCaid(caid);
        contentItem.save();
    }


}
