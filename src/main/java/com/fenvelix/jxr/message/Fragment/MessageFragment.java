/*
 * Configures the shared pull-to-refresh list for push messages by overriding the hooks of
 * BaseRefreshFragment. It supplies the item type and adapter and parses server JSON into
 * PushMessageM items. It builds the paging URLs from the tid of the top and last items, reads
 * cached messages from the local store, and saves the ones that are new.
 */
package com.fenvelix.jxr.message.Fragment;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.fenvelix.jxr.App;
import com.fenvelix.jxr.base.BaseRefreshAdapter;
import com.fenvelix.jxr.base.BaseRefreshFragment;
import com.fenvelix.jxr.message.Adapter.MessageAdapter;
import com.fenvelix.jxr.model.BasicModel;
import com.fenvelix.jxr.model.PushMessageM;
import com.fenvelix.jxr.model.PushMessageMList;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseRefreshFragment {
    public MessageFragment() {
    }

    /**
     * The page, caid and show-picture flag travel in the argument bundle. Nothing in this class
     * reads them back.
     */
    public static MessageFragment create(int pageNumber, int caid, boolean isShowPic) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putInt("page", pageNumber);
        args.putInt("Caid", caid);
        args.putBoolean("show", isShowPic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Class<?> getItemClass() {
        return PushMessageM.class;
    }

    @Override
    protected BaseRefreshAdapter getAdapter(Context context, ArrayList<BasicModel> list) {
        return new MessageAdapter(context, list);
    }

    @Override
    protected List getContentList(String Content) {
        Gson gson = new Gson();
        // The response body is parsed as a PushMessageMList wrapper, and only its inner list is
        // returned.
        PushMessageMList cmml = gson.fromJson(Content, PushMessageMList.class);
        return cmml.getList();

    }

    @Override
    protected List getRefreshList(int count, long time) {
        // time is ignored. This always returns the first count stored messages, ordered by weight
        // and then date, both descending.
        return BasicModel.find(
                PushMessageM.class, null, new String[]{},
                null, "weight desc,date desc", "0," + count
        );
    }

    @Override
    protected String getUpUrl(BasicModel lastitem) {
        // Older messages are requested by passing the tid of the last item shown as lastId.
        return "/pushList?lastId=" + ((PushMessageM) lastitem).getTid();
    }

    @Override
    protected String getDownUrl(BasicModel topItem) {
        // Newer messages are requested relative to the top item's tid. With no top item, the bare
        // path is requested without any id.
        if (topItem != null) {
            return "/pushList?latestId=" + ((PushMessageM) topItem).getTid();
        }
        else {
            return "/pushList";
        }
    }

    @Override
    protected void updateNewElement(BasicModel oldElement, BasicModel newElement) {

    }

    @Override
    protected List findExistentElement(BasicModel Element) {
        // A message counts as already stored when a row has the same tid. The tid is written
        // straight into the where clause.
        List<PushMessageM> list = PushMessageM.find(PushMessageM.class, "tid=" + ((PushMessageM) Element).getTid());
        return list;
    }

    @Override
    protected void saveNewElement(BasicModel element) {
        save((PushMessageM) element);
    }

    private void save(PushMessageM contentItem) {
        // Every saved message starts with weight 0 and takes its send date as its date. These are
        // the two columns getRefreshList sorts by, so among weight-0 messages the newest send date
        // comes first.
        contentItem.setWeight(0);
        contentItem.setDate(contentItem.getSendDate());
        // A message without a caid is filed under App.LargeCaid.
        if (contentItem.getCaid() == null) {
            contentItem.setCaid(App.LargeCaid);
        }
        contentItem.save();
    }
}
