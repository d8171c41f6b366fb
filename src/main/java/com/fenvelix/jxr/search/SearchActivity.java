/*
 * Search screen: the text field sends the trimmed query as a POST to "/s" through HttpClient, and
 * the JSON reply fills two pager tabs, one for hot topics and one for recruitment. initView builds
 * both SearchDeatilFragment tabs and links them to the PagerSlidingTabStrip, and initTabsValue
 * styles the strip. The clear button empties the field, or closes the screen when the field is
 * already empty. UpdateListener parses each reply with Gson into a SearchList and gives each tab a
 * fresh copy of its item list.
 */
package com.fenvelix.jxr.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.fenvelix.jxr.App;
import com.fenvelix.jxr.R;
import com.fenvelix.jxr.base.BaseActivity;
import com.fenvelix.jxr.model.SearchItem;
import com.fenvelix.jxr.model.SearchList;
import com.fenvelix.jxr.pagertab.PagerSlidingTabStrip;
import com.fenvelix.jxr.remote.HttpClient;
import com.fenvelix.jxr.search.Adapter.SearchTabAdapter;
import com.fenvelix.jxr.util.JsonUtil;
import com.fenvelix.jxr.util.StringUtils;
import com.fenvelix.jxr.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements View.OnClickListener{
	protected ViewPager mPager;
	protected PagerSlidingTabStrip mPagerSlidingTabStrip;
	private ImageButton btn_clear;
	private EditText etSearch;
	/**
	 * Created by initView, then replaced by the pager's own instances each time a reply arrives.
	 */
	private SearchDeatilFragment hotFragment,recFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);	
		mPager = (ViewPager) findViewById(R.id.search_pager);	
		mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.search_tabs);
		btn_clear = (ImageButton) findViewById(R.id.btn_clear);
		etSearch = (EditText) findViewById(R.id.et_search);
		etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// An IME action arrives with a null event, hence the null check before reading the
				// key code. A hardware Enter arrives with an event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					handleSearch();
					UIHelper.hideKeyboard(SearchActivity.this);
					return true;
				}
				return false;
			}
		});
		btn_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (etSearch.getText().toString().equals("")) {
					finish();
				} else {
					etSearch.setText("");
				}
			}
		});
		initView();

	}
	
	private void handleSearch() {
		String key = etSearch.getText().toString();
		if (StringUtils.isEmpty(key)) {
			App.showToastShort("搜索内容不能为空");
		} else {
			// Only the query parameter q is sent here. HttpClient adds the session cookie when one
			// is set.
			key = key.trim();
			Map<String, String> Params = new HashMap<String, String>();
			Params.put("q", key);
			// This overload makes a POST that uses HttpClient's shared error listener, so a failed
			// search only shows toasts and leaves the tabs unchanged.
			HttpClient.RequestString(SearchActivity.this, "/s", new UpdateListener(),Params);		
		}
	}

	public void initView() {
		// The ids 1 and 2 follow the same order as the titles below, so tab 0 is hot topics and
		// tab 1 is recruitment.
		hotFragment = SearchDeatilFragment.create(1);
		recFragment = SearchDeatilFragment.create(2);

		ArrayList<String> list = new ArrayList<String>();
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(hotFragment);
		fragments.add(recFragment);

		// Titles line up with the fragments by position: first hot topics, then recruitment.
		list.add("热点");
		list.add("招聘");
	

		SearchTabAdapter mPagerAdapter = new SearchTabAdapter(
				getSupportFragmentManager(), fragments, list);

		mPager.setAdapter(mPagerAdapter);
		// With a limit equal to the page count (2), neither tab's fragment is torn down while
		// swiping, so both keep views that can receive results.
		mPager.setOffscreenPageLimit(list.size());
		mPagerSlidingTabStrip.setViewPager(mPager);

		initTabsValue();
	}

	/**
	 * The clear button and the search field use their own listeners, not this one.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	protected void initTabsValue() {

		mPagerSlidingTabStrip.setIndicatorColor(getResources().getColor(
				R.color.search_cursor));
		// Color 0 is fully transparent, so no divider line shows between tabs.
		mPagerSlidingTabStrip.setDividerColor(0);
		mPagerSlidingTabStrip.setBackgroundColor(getResources().getColor(
				R.color.search_background));
		// Sizes are given in dp and converted to pixels for this screen's density, so the 1, 3 and
		// 15 dp values look the same across devices.
		mPagerSlidingTabStrip.setUnderlineHeight((int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
						getResources().getDisplayMetrics()));
		mPagerSlidingTabStrip.setIndicatorHeight((int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
						getResources().getDisplayMetrics()));
		mPagerSlidingTabStrip.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 15, getResources()
						.getDisplayMetrics()));
		mPagerSlidingTabStrip.setSelectedTextColor(getResources().getColor(
				R.color.search_selected_txt));
		mPagerSlidingTabStrip.setTextColor(getResources().getColor(
				R.color.search_normal_txt));
		mPagerSlidingTabStrip.setShouldExpand(true);
	}
	
	/**
	 * Called once for each search reply.
	 */
	class UpdateListener implements Response.Listener<String>{
		@Override
		public void onResponse(String s) {	
			// A reply that fails either check is dropped, and the tabs keep their previous items.
			if(JsonUtil.validate(s)&&UIHelper.judgeLogin(s, SearchActivity.this)){
				Gson gson = new Gson();	
				SearchList searchList = gson.fromJson(s, SearchList.class);
				List<SearchItem> NewsList = searchList.getNewsList();
				List<SearchItem> RecList = searchList.getRecList();
				// After a restore the pager shows the fragments it brought back, not the ones
				// initView made, so the tabs are taken from the pager.
				hotFragment = (SearchDeatilFragment) mPager.getAdapter().instantiateItem(mPager, 0);
				recFragment = (SearchDeatilFragment) mPager.getAdapter().instantiateItem(mPager, 1);
				// Each answer replaces both tabs; a tab with no match shows none.
				hotFragment.updateDate(NewsList==null?new ArrayList<SearchItem>():new ArrayList<SearchItem>(NewsList));
				recFragment.updateDate(RecList==null?new ArrayList<SearchItem>():new ArrayList<SearchItem>(RecList));
				
			}		
		}
	}

}
