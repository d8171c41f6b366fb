/*
 * Shows one of four tab fragments in main_content at a time, chosen by the bottom radio group, and
 * opens search from the toolbar button. A tab's fragment is made when it is first chosen and added
 * under the tag "tab" plus its slot. After that it is only hidden or shown, so it keeps its state.
 * After a recreation, onCreate takes back the fragments the manager restored under those tags and
 * hides them. The fragments array and current carry the state between onCreate and
 * onCheckedChanged.
 */
package com.fenvelix.jxr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;

import com.fenvelix.jxr.base.BaseActivity;
import com.fenvelix.jxr.message.Fragment.MessageFragment;
import com.fenvelix.jxr.news.fragment.NewsTabFragment;
import com.fenvelix.jxr.person.fragment.PersonFragment;
import com.fenvelix.jxr.recruit.fragment.RecruitTabFragment;
import com.fenvelix.jxr.search.SearchActivity;

/**
 * The main screen: news, recruitment, messages and the person screen as bottom tabs, each made
 * when its tab is first chosen, and a search button.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * One slot per bottom tab: 0 news, 1 recruitment, 2 messages, 3 person. A slot stays null
     * until its tab is first chosen or restored.
     */
    private Fragment[] fragments = new Fragment[4];
    /**
     * The fragment now shown, hidden on the next switch; it is null before the first switch.
     */
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
            }
        });
        // Tabs that the fragment manager brings back after a recreation are used again, hidden
        // until chosen.
        FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // The tag must match the one given at add in onCheckedChanged, or a restored tab would
            // be made a second time.
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (fragments[i] != null) {
                restored.hide(fragments[i]);
            }
        }
        restored.commit();
        RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
        // The listener is set before check, so check shows the news tab through onCheckedChanged,
        // the same path a tap takes.
        tabs.setOnCheckedChangeListener(this);
        tabs.check(R.id.tab_news);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button to a slot; any id other than the three listed falls back to 0,
        // news.
        int index;
        if (checkedId == R.id.tab_recruit) {
            index = 1;
        } else if (checkedId == R.id.tab_message) {
            index = 2;
        } else if (checkedId == R.id.tab_person) {
            index = 3;
        } else {
            index = 0;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            transaction.add(R.id.main_content, fragments[index], "tab" + index);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        current = fragments[index];
    }

    /**
     * Builds the fragment of a slot; 0 and any value other than 1 to 3 give news.
     */
    private Fragment createFragment(int index) {
        switch (index) {
            case 1:
                return new RecruitTabFragment();
            case 2:
                // caid -1 is the push-message list of every category.
                return MessageFragment.create(0, -1, false);
            case 3:
                return new PersonFragment();
            default:
                return new NewsTabFragment();
        }
    }

    /**
     * A screen that answers 100 (signing out does) closes the main screen too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call stays so that results of requests started by the tab fragments still
        // reach them.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100) {
            finish();
        }
    }
}
