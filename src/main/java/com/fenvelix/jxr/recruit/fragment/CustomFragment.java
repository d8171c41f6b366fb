/*
 * Shows a refreshable list of items from the units the user follows. BaseRefreshDataFragment calls
 * the overrides here to parse server JSON, read stored items, build paging URLs and merge new rows
 * into the CustomItem table. A header row shows the followed unit names, and its button opens
 * ShortlistActivity with the current ids. A confirmed choice comes back through onActivityResult
 * to initCustomListView, which saves the ids and names through UIHelper, shows the names and sends
 * the ids to the server. SuccListener then clears the stored items and reloads the list.
 */
package com.fenvelix.jxr.recruit.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.fenvelix.jxr.R;
import com.fenvelix.jxr.base.BaseRefreshAdapter;
import com.fenvelix.jxr.base.BaseRefreshDataFragment;
import com.fenvelix.jxr.model.BasicModel;
import com.fenvelix.jxr.model.CustomItem;
import com.fenvelix.jxr.model.CustomItemList;
import com.fenvelix.jxr.news.Adapter.NewsAdapter;
import com.fenvelix.jxr.recruit.Activity.ShortlistActivity;
import com.fenvelix.jxr.remote.HttpClient;
import com.fenvelix.jxr.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class CustomFragment extends BaseRefreshDataFragment {
    private TextView tv_ids;
    private Button button;
    /**
     * Current followed ids as one string: sent to ShortlistActivity and in the /followUnit
     * request, and saved through UIHelper.
     */
    private String ids;
    private String names;

    /**
     * Uses the same argument keys "page", "Caid" and "show" as RecruitFragmet.create.
     */
    public static CustomFragment create(int pageNumber,int caid,boolean isShowPic){
        CustomFragment customFragment = new CustomFragment();
        Bundle args = new Bundle();
        args.putInt("page", pageNumber);
        args.putInt("Caid", caid);
        args.putBoolean("show", isShowPic);
        customFragment.setArguments(args);
        return customFragment;
    }

    // Once the followed units are stored, the entries of the old ones are dropped and the list is
    // loaded again as on its first show.
    Response.Listener<String> SuccListener=new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            CustomItem.deleteAll(CustomItem.class);
            new initListView().sendMessage(new Message());
        }
    };


    @Override
    protected void initView(ViewGroup contentView) {
        // The subscribe row is made visible here, and its button and label are taken from inside
        // it.
        RelativeLayout layout=(RelativeLayout)contentView.findViewById(R.id.subscribe_layout);
        layout.setVisibility(View.VISIBLE);
        button=(Button)layout.findViewById(R.id.btn_subscribe);
        tv_ids=(TextView)layout.findViewById(R.id.tv_ids);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShortlistActivity.class);
                // The chosen ids and names come back in onActivityResult, to this fragment or to
                // the one that replaced it.
                intent.putExtra("ids", ids);
                startActivityForResult(intent, 0);
            }
        });
        // Read back from UIHelper, so after a restart the header shows the last saved choice
        // before any new pick is made.
        ids=UIHelper.getIds(getActivity());
        names = UIHelper.getNames(getActivity());
        tv_ids.setText(names);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK applies a new choice; any other result leaves ids, names and the list as
        // they are. The request code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            initCustomListView(data.getStringExtra("ids"), data.getStringExtra("names"));
        }
    }

    @Override
    protected Class<?> getItemClass() {
        return CustomItem.class;
    }

    @Override
    protected BaseRefreshAdapter getAdapter(Context mContext, ArrayList<BasicModel> list) {
        return new NewsAdapter(mContext,list);
    }

    @Override
    protected List getContentList(String Content) {
        Gson gson = new Gson();
        CustomItemList cmml = gson.fromJson(Content,CustomItemList.class);
        // The JSON is parsed into a CustomItemList wrapper, and only its inner list goes back to
        // the base class.
        return  cmml.getList();
    }

    @Override
    protected List getRefreshList(int count,long maxdate) {
        // maxdate is ignored here: the result is always the first count stored items, highest
        // weight first, then newest date.
        return BasicModel.find(CustomItem.class,null,new String[]{},null,"weight desc,date desc", "0," + count);
    }

    @Override
    protected String getUpUrl(BasicModel lastitem) {
        // lastitem must not be null here, unlike the top item in getDownUrl. Unlike the URLs in
        // RecruitFragmet, no caid is sent.
        return "/followUnitList?lastDate="+lastitem.getDate();
    }

    @Override
    protected String getDownUrl(BasicModel topitem) {
        // With no top item, the request has no date at all; otherwise the top item's date is sent
        // as latestDate.
        return topitem==null?"/followUnitList":"/followUnitList?latestDate="+topitem.getDate();
    }

    @Override
    protected void updateNewElement(BasicModel oldElement, final BasicModel newElement) {
        // Only date, title and type are copied, so the stored weight and caid stay as they were.
        // save writes back to the existing row.
        CustomItem tempItem=(CustomItem)oldElement;
        CustomItem contentItem=(CustomItem)newElement;
        tempItem.setDate(contentItem.getDate());
        tempItem.setTitle(contentItem.getTitle());
        tempItem.setType(contentItem.getType());
        tempItem.save();
    }

    @Override
    protected List findExistentElement(BasicModel Element) {
        // Both cid and caid come from the incoming element. caid is written into the SQL text,
        // while cid is bound as a parameter.
        List<CustomItem> list = BasicModel.find(CustomItem.class, "cid = ?and caid=" + Element.getCaid(), "" + Element.getCid());
        return list;
    }

    @Override
    protected void saveNewElement(BasicModel BasicModel) {
        save((CustomItem)BasicModel);
    }
    private  void save(CustomItem contentItem){
        // Saved as parsed, so the caid from the server JSON is kept; RecruitFragmet overwrites it
        // with its own caid.
        contentItem.save();
    }

    /**
     * Needs initView to have run, since tv_ids is written. The ids and names are saved and shown
     * before the request, but the stored items are only cleared and reloaded when the request
     * succeeds.
     */
    public void initCustomListView(String ids,String names){
        this.ids =ids;
        UIHelper.setIds(getActivity(),ids);
        UIHelper.setNames(getActivity(),names);
        tv_ids.setText(names);
        HttpClient.RequestString(getActivity(), "/followUnit?ids=" + ids,SuccListener);

    }

}
