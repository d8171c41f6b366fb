/*
 * Asks the server for the unit list with /dictList and shows it as a multiple-choice list, ticking
 * the units whose ids are in the "ids" extra. Confirming walks the positions in order and joins
 * the ticked ids and names with commas. It then finishes with RESULT_OK and both strings as
 * extras. The units field is the state shared by the answer listener and confirm. Leaving by the
 * back arrow sets no result, so the caller gets RESULT_CANCELED.
 */
package com.fenvelix.jxr.recruit.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.fenvelix.jxr.R;
import com.fenvelix.jxr.base.BaseActivity;
import com.fenvelix.jxr.model.DictList;
import com.fenvelix.jxr.model.ShortlistItem;
import com.fenvelix.jxr.remote.HttpClient;
import com.fenvelix.jxr.util.JsonUtil;
import com.fenvelix.jxr.util.UIHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks the units to follow: the units come from the server, those in the "ids" extra start
 * ticked, and confirming returns the ticked ids and names, comma-joined, to the calling fragment.
 */
public class ShortlistActivity extends BaseActivity {

    private ListView listView;
    /**
     * Starts empty, so confirming before the answer arrives returns two empty strings.
     */
    private List<ShortlistItem> units = new ArrayList<ShortlistItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shortlist_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.shortlist);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.top_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.shortlist_list);
        // Multiple choice lets getCheckedItemPositions track each row's tick.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        HttpClient.RequestString(this, "/dictList", unitsListener);
    }

    /**
     * A field set when the activity is constructed, so it already exists when onCreate hands it to
     * the request.
     */
    Response.Listener<String> unitsListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            // Only an answer that passes both checks fills the list; otherwise the list stays
            // empty.
            if (JsonUtil.validate(s) && UIHelper.judgeLogin(s, ShortlistActivity.this)) {
                DictList dictList = new Gson().fromJson(s, DictList.class);
                // When the answer has no list, the previous units are kept, which at first means
                // an empty list.
                if (dictList.getDictList() != null) {
                    units = dictList.getDictList();
                }
                List<String> names = new ArrayList<String>();
                for (ShortlistItem unit : units) {
                    names.add(unit.getName());
                }
                listView.setAdapter(new ArrayAdapter<String>(ShortlistActivity.this,
                        android.R.layout.simple_list_item_multiple_choice, names));
                String ids = getIntent().getStringExtra("ids");
                // Ids are compared as strings. The extra "3,7" ticks the units with ids 3 and 7,
                // and a unit with a null id becomes "null" and stays unticked.
                List<String> followed = Arrays.asList(ids == null ? new String[0] : ids.split(","));
                for (int i = 0; i < units.size(); i++) {
                    listView.setItemChecked(i, followed.contains("" + units.get(i).getId()));
                }
            }
        }
    };

    private void confirm() {
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < units.size(); i++) {
            // Positions never ticked read false. Ticking the units with ids 3 and 7 returns "3,7",
            // and their names are joined the same way.
            if (checked.get(i)) {
                if (ids.length() > 0) {
                    ids.append(",");
                    names.append(",");
                }
                ids.append(units.get(i).getId());
                names.append(units.get(i).getName());
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("ids", ids.toString()).putExtra("names", names.toString()));
        finish();
    }
}
