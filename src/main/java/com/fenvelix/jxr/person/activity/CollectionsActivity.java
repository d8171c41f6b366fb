/*
 * Lists every stored Collection, opens an item's detail on tap, and deletes an item after a
 * confirmation dialog on long press. The rows are copied into list once, in onCreate. The adapter
 * and all listeners share that list, so a click position is also its index in the list. A delete
 * removes the database row, then the list entry, then notifies the adapter, so the screen and the
 * store stay aligned.
 */
package com.fenvelix.jxr.person.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvelix.jxr.R;
import com.fenvelix.jxr.base.BaseActivity;
import com.fenvelix.jxr.model.Collection;
import com.fenvelix.jxr.person.Adapter.CollectionsAdapter;
import com.fenvelix.jxr.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 收藏页面
 */
public class CollectionsActivity extends BaseActivity {


    private ListView listView;
    private Toolbar toolbar;
    private ArrayList<Collection> list;
    private CollectionsAdapter collectionsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_activity);
        initToolbar();
        listView = (ListView) findViewById(R.id.collection_list);
        List<Collection> dlist = Collection.find(Collection.class, null);
        list = new ArrayList<Collection>(dlist);
        collectionsAdapter = new CollectionsAdapter(this, list);
        listView.setAdapter(collectionsAdapter);
        listView.setOnItemLongClickListener(longClickListener);
        listView.setOnItemClickListener(itemClickListener);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.collection);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.top_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Collection collection = list.get(position);
            UIHelper.jump2Detail(collection, CollectionsActivity.this, false);
        }
    };
    AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> v, View menu, final int position, long arg3) {
            showDeleteDialog(position);
            // Returning true consumes the long press, so the item click listener does not also
            // fire and open the detail.
            return true;
        }
    };

    private void showDeleteDialog(final int index) {
        AlertDialog isDelete = new AlertDialog.Builder(this).create();
        isDelete.setMessage("确定要删除吗");
        // One listener serves both buttons and keeps the index the dialog was opened for.
        DeleteListener listener = new DeleteListener(index);
        isDelete.setButton(AlertDialog.BUTTON_POSITIVE, "确定", listener);
        isDelete.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", listener);
        isDelete.show();
    }


    private void delete(int position) {
        Collection collection = list.get(position);
        if (collection != null) {
            // The stored row is found by its cid and caid. At least one match must exist, because
            // get(0) on an empty result throws.
            List<Collection> found = Collection.find(Collection.class, "cid = ?" + "and caid=" + collection.getCaid(), "" + collection.getCid());
            found.get(0).delete();
            list.remove(position);
            collectionsAdapter.notifyDataSetChanged();
        }
    }

    class DeleteListener implements DialogInterface.OnClickListener {
        /**
         * Position of the row to delete, fixed when the dialog is built.
         */
        private int index;

        DeleteListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    delete(index);
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    // Cancel does nothing further; pressing a button closes the dialog.
                    break;
            }
        }
    }
}
