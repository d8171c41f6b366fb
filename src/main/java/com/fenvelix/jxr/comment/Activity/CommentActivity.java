/*
 * Shows the comments of one item, keyed by the did and caid extras, in a list with pull-to-refresh
 * and load-more, backed by a local CommentM table. Both server responses pass through handleData,
 * which checks the session and upserts the page into the table. The list is then filled from the
 * table, never straight from the response. Refresh places cached comments newer than the top one
 * before the list. Load-more takes the next itemCount older rows from the table and asks the
 * server only when none are left. A typed comment is posted separately and clears the input only
 * on success.
 */
package com.fenvelix.jxr.comment.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.fenvelix.jxr.App;
import com.fenvelix.jxr.R;
import com.fenvelix.jxr.base.BaseActivity;
import com.fenvelix.jxr.comment.Adapter.CommentAdapter;
import com.fenvelix.jxr.model.CommentM;
import com.fenvelix.jxr.model.CommentMList;
import com.fenvelix.jxr.remote.HttpClient;
import com.fenvelix.jxr.user.Login;
import com.fenvelix.jxr.util.JsonUtil;
import com.fenvelix.jxr.util.NetUtil;
import com.fenvelix.jxr.util.UIHelper;
import com.fenvelix.jxr.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener,
        View.OnClickListener {
    private Toolbar toolbar;

    /**
     * Newest-first list shared with the adapter; created in initRefreshLayout, so nothing may
     * touch it before that runs.
     */
    private ArrayList<CommentM> list;
    private CommentAdapter newsAdapter;
    private RefreshLayout swipeLayout;
    private ListView listView;
    private ImageButton button;
    private TextView messageView;

    static int count = 0;
    /**
     * Both default to -1 when the intent lacks the extra; every query and request uses them to
     * scope comments to one item.
     */
    int caid = -1;
    int did = -1;

    /**
     * Page size: the number of rows read from the table per load.
     */
    private final int itemCount = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        caid = intent.getIntExtra("caid", -1);
        did = intent.getIntExtra("did", -1);
        setContentView(R.layout.comment_activity);
        initToolbar();
        // Must run before the preload below, because it creates list.
        initRefreshLayout();
        button = (ImageButton) findViewById(R.id.btn_comment);
        button.setOnClickListener(this);
        messageView = (TextView) findViewById(R.id.et_input);
        // The local preload needs at least itemCount rows in the whole table, across all items,
        // before it reads the newest itemCount for this item.
        if (CommentM.count(CommentM.class) >= itemCount) {
            // The limit "0,5" means offset 0 and at most 5 rows, newest first.
            List<CommentM> datalist = CommentM.find(CommentM.class, "did = ? and caid = ?", new String[]{did + "", caid + ""}, null,
                    "date desc", "0," + itemCount);
            if(datalist != null && datalist.size() != 0) {
                list.addAll(datalist);
            }
        }
        // If the preload filled the list, this pulls the next older cached rows; if nothing was
        // cached, it fetches from the server.
        onLoadMore();
    }
    /**
     * 初始化刷新组件和ListView
     */
    private void initRefreshLayout() {
        swipeLayout = (RefreshLayout) findViewById(R.id.swipe_comment);

        listView = (ListView) findViewById(R.id.list_comment);
        swipeLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        swipeLayout.setSize(SwipeRefreshLayout.LARGE);
        list = new ArrayList<CommentM>();
        newsAdapter = new CommentAdapter(this, list);
        swipeLayout.setView(this, listView);
        listView.setAdapter(newsAdapter);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadListener(this);
        swipeLayout.setMoreData(true);
    }
    /**
     * Returns the newest (top) or oldest (bottom) displayed comment, or null when the list is
     * empty.
     */
    private CommentM judgeList(boolean isTop) {
        CommentM tempContent = null;
        if (list.size() > 0) {
            if (isTop) {
                tempContent = list.get(0);
            } else {
                tempContent = list.get(list.size() - 1);
            }
        }
        return tempContent;
    }
    /**
     * 上拉加载更多数据
     */
    @Override
    public void onLoadMore() {


        // Cached rows older than the bottom comment are shown at once; only when the table has
        // none is the server asked, passing that comment's cid.
        if (list.size() != 0) {
            CommentM lastItem = list.get(list.size() - 1);
            String lastDate = lastItem.getDate().toString();
            List<CommentM> dblist = CommentM.find(CommentM.class, "date < ? and caid = ? and did = ?", new String[]{lastDate, caid + "", did + ""}, null,
                    "date desc", "0," + itemCount);
            if (dblist != null && dblist.size() != 0) {
                Log.i("TAG1", "直接向视图中增加新的条目");
                addData(dblist);
            } else {
                Log.i("TAG1", "数据库没有更多数据");
                new Thread(new upSendable(lastItem.getCid())).start();
            }

        } else {
            if (NetUtil.isConnect(this)) {
                new Thread(downSendable).start();
            } else {
                App.showToastShort(R.string.No_Net);
            }
            // Stops the spinner right away; the fetched rows arrive later through downListener.
            finishLoad();
        }
    }

    /**
     * 下拉刷新数据
     */
    @Override
    public void onRefresh() {

        if (NetUtil.isConnect(this)) {
            new Thread(downSendable).start();
        } else {
            App.showToastShort(R.string.No_Net);
        }

        // The spinner stops before the response arrives; addData stops it again when rows are
        // added.
        finishLoad();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id) {
            case R.id.btn_comment:
                sendComment();
                break;
        }

    }
    /**
     * The text is trimmed before the check, so whitespace-only input sends nothing.
     */
    private void sendComment() {
        String comment = messageView.getText().toString();
        comment = comment.trim();
        if (comment != null && !comment.equals("")) {
            new Thread(new sendComment(comment, did, caid)).start();
        }
    }

    Response.Listener<String> commentListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            Gson gson = new Gson();

            // Only a successful result clears the input, so a failed comment can be sent again; a
            // response that fails validation shows no message.
            if (JsonUtil.validate(s)) {
                CommentOK ck = gson.fromJson(s, CommentOK.class);
                if (ck == null) {
                    App.showToastShort(R.string.comment_error);
                } else if (ck.isOk()) {
                    App.showToastShort(R.string.success);
                    messageView.setText("");
                } else {
                    App.showToastShort(R.string.comment_error);
                }
            }
        }
    };

    /**
     * 下拉刷新的网络访问
     */
    Runnable downSendable = new Runnable() {
        @Override
        public void run() {
            // Requests the first page; the item's did goes in the cid query parameter.
            HttpClient.RequestString(CommentActivity.this, "/commentList?cid=" + did, downListener);

        }
    };

    /**
     * 下拉刷新的回调函数
     */
    Response.Listener<String> downListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String Content) {
            if (handleData(Content)) {
                long topDate = 0;
                int tempid = -1;
                CommentM tempContent = judgeList(true);

                // With an empty list, topDate stays 0 and tempid stays -1.
                if (tempContent != null) {
                    topDate = tempContent.getDate();
                    tempid = tempContent.getCid();
                }
                List<CommentM> tempdblist = CommentM.find(CommentM.class, "cid = ?", tempid + "");

                // If the top comment's cid has no cached row, the displayed list is dropped and
                // rebuilt from the table.
                if (tempdblist.size() == 0) {
                    list.clear();
                }

                // All cached rows newer than the top comment are placed before the existing ones,
                // keeping newest-first order.
                List<CommentM> dblist = CommentM.find(CommentM.class, "date > ? and caid = ? and did = ?", new String[]{topDate + "", caid + "", did + ""}, null,
                        "date desc", null);
                // Example: the list holds dates 50 and 40, and the table has 70, 60, 50 and 40 for
                // this item; dblist gets 70 and 60, and the merged list is 70, 60, 50, 40.
                ArrayList<CommentM> curtemplist = new ArrayList<>();
                if (dblist != null) {
                    curtemplist.addAll(dblist);
                }

                curtemplist.addAll(list);

                // Cleared and refilled through addData so the adapter is notified and the loading
                // state ends.
                list.clear();
                addData(curtemplist);
            }
        }
    };
    /**
     * 上拉加载更多的网络访问
     */
    class upSendable implements Runnable {
        /**
         * cid of the last displayed comment, sent as lastId.
         */
        private int lastid;
        upSendable(int lastid) {
            this.lastid = lastid;
        }
        @Override
        public void run() {
            HttpClient.RequestString(CommentActivity.this, "/commentList?cid=" + did + "&lastId=" + lastid, upListener);
        }
    }

    /**
     * 上拉加载更多的回调函数
     */
    Response.Listener<String> upListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String Content) {
            if (handleData(Content)) {
                long lastDate = 0;
                // The new page has just been saved, so the next itemCount rows older than the
                // bottom comment come from the table; with an empty list, lastDate stays 0.
                CommentM tempContent = judgeList(false);
                if (tempContent != null) {
                    lastDate = tempContent.getDate();
                }
                List<CommentM> dblist = CommentM.find(CommentM.class, "date < ? and caid = ? and did = ?", new String[]{lastDate + "", caid + "", did + ""}, null,
                        "date desc", "0," + itemCount);
                addData(dblist);
            }
        }
    };
    /**
     * Returns true only for a valid, logged-in response with a non-null list and ok set, after its
     * rows are saved. When ok is false, it clears App.isLogin, opens Login and closes this
     * activity; a null list returns false without that.
     */
    private boolean handleData(String Content) {
        Gson gson = new Gson();

        if (JsonUtil.validate(Content) && UIHelper.judgeLogin(Content, this)) {
            CommentMList cmml = gson.fromJson(Content, CommentMList.class);
            if (cmml != null && cmml.getList() != null) {
                if (!cmml.isOk()) {
                    App.isLogin = false;
                    startActivity(new Intent(App.getContext(), Login.class).setFlags(0));
                    this.finish();
                    Log.i("TAG1", "返回登陆处");
                    swipeLayout.setRefreshing(false);
                } else {
                    List<CommentM> templist = cmml.getList();
                    ArrayList<CommentM> rlist = new ArrayList<>();
                    rlist.addAll(templist);
                    saveAllData(rlist);
                    Log.i("TAG1", "符合条件继续处理数据");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 增加条目，并完成刷新或加载的状态
     * @param data
     */
    private void addData(List data) {
        // Appends, so callers that need new rows on top must clear list and pass the merged list.
        list.addAll(data);
        newsAdapter.notifyDataSetChanged();
        finishLoad();
    }

    /**
     * 停止swipeLayout的刷新或加载的状态
     */
    private void finishLoad() {
        // Marks more data as available and stops both the refresh and load-more indicators.
        if (swipeLayout.mListView != null) {
            swipeLayout.setMoreData(true);
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoading(false);
        }
    }

    /**
     * Upserts by cid: an existing row gets the new date, name and content. Both paths stamp caid
     * and did, so the item-scoped queries find the rows.
     */
    private void saveAllData(ArrayList<CommentM> CommentMs) {
        for (int i = 0; i < CommentMs.size(); i++) {
            CommentM commentM = CommentMs.get(i);
            List<CommentM> list = CommentM.find(CommentM.class, "cid = ?", commentM.getCid() + "");

            if (list.size() != 0) {
                ArrayList<CommentM> list1 = new ArrayList();
                list1.addAll(list);
                CommentM tempItem = list1.get(0);
                tempItem.setCaid(caid);
                tempItem.setDid(did);

                tempItem.setDate(commentM.getDate());
                tempItem.setName(commentM.getName());
                tempItem.setContent(commentM.getContent());

                tempItem.save();
            } else {
                commentM.setCaid(caid);
                commentM.setDid(did);
                commentM.save();
            }
        }
    }
    /**
     *评论类中结果的类
     */
    class CommentOK {
        /**
         * Filled by Gson from the addComment response; ok stays false when the field is absent.
         */
        private boolean ok;

        public boolean isOk() {
            return ok;
        }

        public void setOk(boolean ok) {
            this.ok = ok;
        }

        CommentOK(boolean ok) {
            this.ok = ok;
        }
    }
    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.include);
        toolbar.setTitle(R.string.comment);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.top_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentActivity.this.finish();
            }
        });
    }
    /**
     * 发送评论
     */
    class sendComment implements Runnable {
        /**
         * Values are captured when the task is made; did is sent as cid, along with the trimmed
         * text and caid.
         */
        private String comment;
        private int did;
        private int caid;
        sendComment(String comment, int did, int caid) {
            this.comment = comment;
            this.did = did;
            this.caid = caid;
        }
        @Override
        public void run() {
            Map<String, String> map = new HashMap();
            map.put("cid", did + "");
            map.put("content", comment);
            map.put("caid", caid + "");
            HttpClient.RequestString(CommentActivity.this, "/addComment", commentListener, map);
        }
    }

}
