/*
 * One tab of recruitment content for the category held in the base class's caid, built on
 * BaseRefreshFragment. The overrides parse /contentList JSON, build paging URLs scoped by caid,
 * and store or update ContentItem rows. Each stored row gets this tab's caid, so several tabs
 * share one table without mixing their rows.
 */
package com.fenvelix.jxr.recruit.fragment;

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

public class RecruitFragmet extends BaseRefreshFragment {

    /**
     * Same argument keys as CustomFragment.create: "page", "Caid" and "show".
     */
    public static RecruitFragmet create(int pageNumber, int caid, boolean isShowPic) {
        RecruitFragmet fragment = new RecruitFragmet();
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
    protected BaseRefreshAdapter getAdapter(Context mContext, ArrayList<BasicModel> list) {
        return new NewsAdapter(mContext,list);
    }


    @Override
    protected List findExistentElement(BasicModel Element) {
        // Rows are matched by the element's cid and this tab's caid, not the element's own caid as
        // in CustomFragment.
        List<ContentItem> list = BasicModel.find(ContentItem.class, "cid = ?and caid=" + caid, "" + Element.getCid());
        return list;
    }

    @Override
    protected List getContentList(String Content) {
        Gson gson = new Gson();
        ContentItemList cmml = gson.fromJson(Content, ContentItemList.class);
        return cmml.getList();
    }

    @Override
    protected String getDownUrl(BasicModel topItem) {
        // An empty list, with no top item, asks for the category with no date. Otherwise the top
        // item's date goes in latestDate.
        return topItem == null ? "/contentList?cid=" + caid : "/contentList?cid=" + caid + "&latestDate=" + topItem.getDate();
    }

    @Override
    protected String getUpUrl(BasicModel lastitem) {
        // lastitem must not be null; its date is sent as lastDate for the next page.
        return "/contentList?cid=" + caid + "&lastDate=" + lastitem.getDate();
    }

    @Override
    protected void updateNewElement(BasicModel oldElement, final BasicModel newElement) {
        ContentItem tempItem = (ContentItem) oldElement;
        ContentItem contentItem = (ContentItem) newElement;
        // The click flag is reset to false, so an updated item shows as not clicked again. Weight
        // is copied too, so the ranking in getRefreshList follows the server.
        tempItem.setCaid(caid);
        tempItem.setClick(false);
        tempItem.setDate(contentItem.getDate());
        tempItem.setTitle(contentItem.getTitle());
        tempItem.setType(contentItem.getType());
        tempItem.setWeight(contentItem.getWeight());
        tempItem.save();
    }

    @Override
    protected List getRefreshList(int count,long maxdate) {
        // Rows with weight > 0 come first, at most count. Then come rows with weight 0 newer than
        // maxdate, at most count, so the result can hold twice count rows.
        List<ContentItem> datalist = BasicModel.find(ContentItem.class, "weight > 0 and caid = ?", new String[]{caid+""}, null, "weight desc,date desc", "0," + count);
        List<ContentItem> datalist1 = BasicModel.find(ContentItem.class, "date > ? and caid = ? and weight = 0", new String[]{maxdate+"",caid+""}, null, "weight desc,date desc", "0," + count);

        // Weighted rows come before unweighted ones. For example, with count 20 there can be up to
        // 20 weighted rows, then up to 20 rows with weight 0 newer than maxdate, 40 in all.
        datalist.addAll(datalist1);
        return datalist;
    }

    @Override
    protected void saveNewElement(BasicModel BasicModel) {
        save((ContentItem) BasicModel);
    }

    private void save(ContentItem contentItem) {
        // Any caid from the server JSON is replaced with this tab's caid before saving.
        contentItem.setCaid(caid);
        contentItem.save();
    }

}
