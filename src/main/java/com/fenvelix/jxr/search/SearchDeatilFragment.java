/*
 * One results tab: a ListView over a SearchItem list that updateDate replaces in place, plus a
 * click handler that opens the item's detail screen. onCreate creates the list and onCreateView
 * hands it to a SearchAdapter, so updateDate works only after both have run. A click puts the
 * item's ids and type into a bundle and chooses the news or recruitment detail activity by that
 * type.
 */
package com.fenvelix.jxr.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvelix.jxr.R;
import com.fenvelix.jxr.model.SearchItem;
import com.fenvelix.jxr.news.Activity.NewsDetailActivity;
import com.fenvelix.jxr.recruit.Activity.RecruitDetailActivity;
import com.fenvelix.jxr.search.Adapter.SearchAdapter;

import java.util.ArrayList;

public class SearchDeatilFragment extends Fragment {
	/**
	 * Static, so every instance shares it, and it holds the page number from the latest create
	 * call.
	 */
	static int pageNum;
	private ArrayList<SearchItem> list;
	ListView listView;
	private SearchAdapter SearchAdapter;
	
	public static SearchDeatilFragment create(int page) {
		SearchDeatilFragment fragment = new SearchDeatilFragment();
		pageNum = page;
		return fragment;
	}
	
	/**
	 * Clears and refills the same list the adapter holds, so the adapter shows the new items
	 * without being rebuilt. resultList must not be that same list, or clear() would empty it
	 * before it is copied.
	 */
	public void updateDate(ArrayList<SearchItem> resultList) {
		list.clear();
		list.addAll(resultList);
		SearchAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here rather than in onCreateView, so the items outlive a destroyed view, and a
		// rebuilt view gets a new adapter over the same list.
		list = new ArrayList<SearchItem>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.search_fragment, container, false);
		listView = (ListView) rootView.findViewById(R.id.contentList);
		

		SearchAdapter = new SearchAdapter(getActivity(),list);
		listView.setAdapter(SearchAdapter);
		listView.setOnItemClickListener(ItemClickListener);
		
		return rootView;

	}

	AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();				
			// The item's cid is stored under the key "did", and its caid under "caid".
			bundle.putInt("did", list.get(position).getCid());
			bundle.putInt("caid", list.get(position).getCaid());
			// The type is stored as a byte, for example 2 for recruitment, while the branch below
			// reads it as an int.
			bundle.putByte("type", list.get(position).getType().byteValue());
			intent.putExtras(bundle);
			// 类型1为新闻，类型2为招聘
			int type = list.get(position).getType();
			if(type==1){
				intent.setClass(getActivity(), NewsDetailActivity.class);
			}else if(type==2){
				intent.setClass(getActivity(), RecruitDetailActivity.class);
			}
			
			startActivity(intent);
		}
	};
	
	View.OnKeyListener onKey = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				return true;
			}
			return false;
		}
	};

		
}
