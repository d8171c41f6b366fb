/*
 * Base list fragment with pull-to-refresh and load-more, backed by Sugar ORM tables of BasicModel
 * subclasses. Subclasses supply URLs, JSON parsing, local queries and the adapter. This class
 * saves fetched items, updates changed ones and merges rows into the shared list that the adapter
 * shows. Refresh (down) sends the newest stored item as its anchor, and load-more (up) sends the
 * last shown item; both send the request from a new thread, and the replies pass through
 * handleData. finishLoad then resets the isUp/isDown flags and the spinners.
 */
package com.fenvelix.jxr.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.fenvelix.jxr.App;
import com.fenvelix.jxr.R;
import com.fenvelix.jxr.model.BasicModel;
import com.fenvelix.jxr.model.FairItemM;
import com.fenvelix.jxr.news.ui.HeadView;
import com.fenvelix.jxr.remote.HttpClient;
import com.fenvelix.jxr.util.JsonUtil;
import com.fenvelix.jxr.util.NetUtil;
import com.fenvelix.jxr.util.UIHelper;
import com.fenvelix.jxr.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseRefreshDataFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
	public static final String Caid_Num = "Caid";
	public static final String isShow = "show";
	/**
	 * The fragment argument representing the page number for this fragment.
	 */
	public static final String ARG_PAGE = "page";
	private int mPageNumber;
	/**
	 * Page size for local queries: getRefreshList is always asked for 20 rows.
	 */
	protected final int itemCount = 20;

	protected int caid=0;
	protected boolean isShowPic=false;
	protected HeadView hv;
	protected ViewGroup rootView;
	protected HeaderListView headerListView;

	private RefreshLayout swipeLayout;
	private BaseRefreshAdapter newsAdapter;
	
	private ArrayList<BasicModel> list;
	
	private Class itemClass;
	
	/**
	 * The first refresh that brings nothing stays silent, and later empty refreshes show a toast.
	 */
	int count = 0;

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			hv.draw_Point(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			List<BasicModel> templist;
			// When the picture header is shown it takes list position 0, so the position shifts by
			// one; for example, position 3 maps to list index 2.
			int i=isShowPic?position-1:position;
			BasicModel bm = list.get(i);
			bm.setClick(true);
			// Looks up the stored row with the same cid, caid and date. If none exists, the
			// clicked item is saved and used instead, so the clicked flag is persisted either way.
			templist = BasicModel.find(itemClass, "cid=? and caid=? and date=?", "" + bm.getCid(), "" + bm.getCaid(), "" + bm.getDate());
			ArrayList<BasicModel> arl = new ArrayList<BasicModel>(templist);
			if (arl == null || arl.size() == 0) {
				bm.save();
				arl.add(bm);
			}
			BasicModel bm1 = arl.get(0);
			bm1.setClick(true);
			bm1.save();
			newsAdapter.notifyDataSetChanged();
			// caid -1 passes true to jump2Detail, and every other category passes false.
			if(caid==-1){
				UIHelper.jump2Detail(bm1, getActivity(),true);
			}else{
				UIHelper.jump2Detail(bm1, getActivity(),false);
			}
		}
	};

	protected abstract String getUpUrl(BasicModel item);

	protected abstract String getDownUrl(BasicModel item);

	protected abstract List getRefreshList(int count, long time);

	protected abstract List getContentList(String Content);

	protected abstract List findExistentElement(BasicModel item);

	protected abstract void updateNewElement(BasicModel oldElement, BasicModel newElement);

	protected abstract void saveNewElement(BasicModel item);

	protected abstract void initView(ViewGroup rootView);

	protected abstract BaseRefreshAdapter getAdapter(Context context, ArrayList<BasicModel> list);
	protected abstract Class<?> getItemClass();

	public BaseRefreshDataFragment() {
	}

	/**
	 * 初始化下拉刷新
	 */
	protected void initRefreshLayout(ViewGroup rootView) {
		
		swipeLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_container);
		headerListView = (HeaderListView) rootView.findViewById(R.id.list);
		swipeLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);

		swipeLayout.setSize(SwipeRefreshLayout.LARGE);
		newsAdapter = getAdapter(getActivity(), list);
		swipeLayout.setView(getActivity(), headerListView);
		swipeLayout.setMoreData(true);
		headerListView.setAdapter(newsAdapter);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadListener(this);
		headerListView.setOnItemClickListener(ItemClickListener);
		swipeLayout.setMoreData(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set, since page, Caid and show are read here; itemClass is fixed
		// before any query uses it.
		mPageNumber = getArguments().getInt(ARG_PAGE);
		caid = getArguments().getInt(BaseRefreshDataFragment.Caid_Num);
		isShowPic = getArguments().getBoolean(BaseRefreshDataFragment.isShow);
		itemClass = getItemClass();
		list=new ArrayList<BasicModel>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is inflated and initialised only once. Later calls detach the kept rootView
		// from its old parent and return it again.
		if (rootView == null) {
			rootView = (ViewGroup) inflater.inflate(R.layout.tnewsfragment, container, false);
			initRefreshLayout(rootView);
			initView(rootView);
			empty_layout=(RelativeLayout) rootView.findViewById(R.id.no_data);
			// Posts the initial load through a Handler on this thread, so it runs after
			// onCreateView returns.
			new initListView().sendMessage(new Message());
			if (isShowPic) {
				// App.fairList must be non-null when pictures are shown; its image URLs feed the
				// header pager.
				ArrayList<FairItemM> fl = new ArrayList<FairItemM>(App.fairList);
				String[] imgUrls = new String[fl.size()];
				for (int k = 0; k < fl.size(); k++) {
					imgUrls[k] = fl.get(k).getImg();
				}
				hv = new HeadView(getActivity(), headerListView, inflater, getChildFragmentManager(),imgUrls);
				hv.getViewPager().setOnPageChangeListener(pageChangeListener);
			}
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Replaces the list with up to 20 stored rows (time 0) and shows the empty layout when there
	 * are none.
	 */
	private void initListDate() {
		list.clear();
		List<BasicModel> list1 = getRefreshList(itemCount, 0);
		list.addAll(list1);
		newsAdapter.notifyDataSetChanged();
		finishLoad();
		if(list.size()==0){
			empty_layout.setVisibility(View.VISIBLE);
		}
	}

	public int getPageNumber() {
		return mPageNumber;
	}

	private BasicModel judgeList(boolean isTop) {
		BasicModel tempContent = null;
		if (list.size() > 0) {
			if (isTop) {
				tempContent = list.get(0);
			} else {
				tempContent = list.get(list.size() - 1);
			}
		}
		return tempContent;
	}

	@Override
	public void onLoadMore() {
		isUp=true;
		if (!NetUtil.isConnect(getActivity())) {
			App.showToastShort(R.string.No_Net);
			finishLoad();
		} else if (list.size() != 0) {
			new Thread(new upSendable()).start();
		} else {
			new Thread(new downSendable()).start();
		}
	}

	@Override
	public void onRefresh() {
		isDown=true;
		if (NetUtil.isConnect(getActivity())) {
			new Thread(new downSendable()).start();
		} else {
			App.showToastShort(R.string.No_Net);
			finishLoad();
		}
	}

	/***
	 * @param Content
	 *            返回的json字符串
	 * @param rlist
	 *            返回的list
	 */
	private boolean handleData(String Content, ArrayList<BasicModel> rlist,HashMap<String,Integer> updateMap) {
		// Returns false for invalid JSON, a failed login check or an empty parsed list. Otherwise
		// the items are stored through saveAllData. A pure load-more adds the parsed items to
		// rlist and returns true. A refresh adds the rows from the local query and returns true
		// only if something was inserted or updated.
		List<BasicModel> templist;
		boolean result=true;

		if (!JsonUtil.validate(Content)) {
			finishLoad();
			result=false;
		} else if (!UIHelper.judgeLogin(Content, getActivity())) {
			finishLoad();
			result= false;
		} else {
			templist = getContentList(Content);

			if (templist == null || templist.size() == 0) {
				result = false;
			} else {
				ArrayList<BasicModel> tList = new ArrayList<BasicModel>(templist);
				saveAllData(tList,updateMap);
				// saveAllData always puts both counts into the map, so these unboxings never meet
				// a missing key.
				int insertNum=updateMap.get(insertFlag);
				int updateNum=updateMap.get(updateFlag);
				
				if (isUp && !isDown) {
					rlist.addAll(tList);
					result=true;
				} else {
					// Skips leading items with non-zero weight to find the first zero-weight item,
					// whose date bounds the requery. Weights [3,1,0,0] give weightCount 2; with no
					// zero-weight item the requery is not bounded.
					if (!isUp && isDown) {
						weightCount=0;
						while(weightCount<list.size()&&list.get(weightCount).getWeight()!=0){
							weightCount++;
						}
						
						long time = 0;
						if (weightCount < list.size()) {
							BasicModel bm = list.get(weightCount);
							time = bm.getDate();
						}
						if(isInit){
							isInit=false;
							//如果在第一次执行下拉函数之前又有新数据点进，则需要越过这部分数据
							weightCount=list.size();
						}
						// The local query for up to 20 rows, given that date (0 when no
						// zero-weight item exists), supplies the rows that downListener merges.
						List<BasicModel> dataList = getRefreshList(itemCount, time);
						rlist.addAll(dataList);
					}
					// For example, 0 inserts and 0 updates give false, which leads downListener to
					// its no-update branch.
					result=((insertNum!=0)||(updateNum!=0));
				}
			}
		}
		return result;
	}

	private void addData(List data) {
		list.addAll(data);
		newsAdapter.notifyDataSetChanged();
		finishLoad();
	}

	private void RefreshList() {
		newsAdapter.notifyDataSetChanged();
		finishLoad();
	}

	private boolean isUp, isDown;
	private int weightCount;
	private RelativeLayout empty_layout;
	
	private final static String updateFlag="update";
	private final static String insertFlag="insert";

	/**
	 * 完成加载，下拉上拉事务
	 */
	private void finishLoad() {
		// Acts only once the RefreshLayout has its list view; it then clears both direction flags
		// and stops the refresh and load spinners.
		if (swipeLayout.mListView != null) {
			isUp=false;
			isDown=false;
			swipeLayout.setMoreData(true);
			swipeLayout.setRefreshing(false);
			swipeLayout.setLoading(false);
		}
	}

	/**
	 * Inserts items that have no stored match, and updates a match whose date differs; a match
	 * with the same date is left alone. For example, 5 items with 2 new and 1 redated give insert
	 * 2 and update 1. Also resets weightCount to 0.
	 */
	private void saveAllData(ArrayList<BasicModel> BasicModels,HashMap<String,Integer> map) {
		int insertCount=0;
		int updateCount=0;
		weightCount=0;
		for (int i = 0; i < BasicModels.size(); i++) {
			BasicModel model = BasicModels.get(i);

			List<BasicModel> list = findExistentElement(model);
			if (list == null || list.size() == 0) {
				insertCount++;
				saveNewElement(model);
			} else {
				ArrayList<BasicModel> list1 = new ArrayList<BasicModel>(list);
				BasicModel tempItem = list1.get(0);
				if (!tempItem.getDate().equals(model.getDate())) {
					updateNewElement(tempItem, model);
					updateCount++;
				}
			}
		}
		map.put(updateFlag, updateCount);
		map.put(insertFlag, insertCount);
	}
	class upSendable implements Runnable {

		@Override
		public void run() {
			// Uses the last shown item as the load-more anchor; onLoadMore starts this only when
			// the list is non-empty.
			HttpClient.RequestString(getActivity(), getUpUrl(list.get(list.size() - 1)), upListener);
		}
	}

	Response.Listener<String> upListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String Content) {
			ArrayList<BasicModel> rlist = new ArrayList<BasicModel>();
			HashMap<String,Integer> match=new HashMap<String,Integer>();
			if (handleData(Content, rlist,match)) {
				if(rlist==null||rlist.size()==0){
					return;
				}
				addData(rlist);
			}else{
				// A false result, which includes an empty page, shows the no-more toast and resets
				// the loading state.
				App.showToastShort(R.string.no_more);
				finishLoad();
			}
		}
	};

	class downSendable implements Runnable {
		private BasicModel topItem = null;
		@Override
		public void run() {
			// The first run, or a run with an empty list, sends a null anchor. Later runs use the
			// newest stored row of this category, or of all rows when caid is -1 or -2.
			if (list.size() == 0||!isGotItem) {
				isGotItem=true;
			}else{
				List<BasicModel> list;
				if (caid == -1||caid==-2) {
					// The limit "0,1" with date desc returns at most the single newest row.
					list = BasicModel.find(itemClass, null, new String[] {}, null, "date desc", "0,1");
				} else {
					list = BasicModel.find(itemClass, "caid=?", new String[] { "" + caid }, null, "date desc", "0,1");
				}
				if(list!=null&&list.size()!=0){
				ArrayList<BasicModel> arrayList = new ArrayList<BasicModel>();
				arrayList.addAll(list);
				topItem = arrayList.get(0);
				
			}
			}

			// getDownUrl receives null when no anchor row was found.
			HttpClient.RequestString(getActivity(), getDownUrl(topItem), downListener);
		}
	}
	private boolean isGotItem,isInit;
	Response.Listener<String> downListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String Content) {
			ArrayList<BasicModel> rlist = new ArrayList<BasicModel>();
			HashMap<String,Integer> updateNum=new HashMap<String,Integer>();
			if (handleData(Content, rlist,updateNum)) {
				empty_layout.setVisibility(View.GONE);
				// Any updated row means the shown items may be out of date, so the whole list is
				// reloaded from storage instead of merged.
				int updteCount=updateNum.get(updateFlag);
				if(updteCount!=0){
					initListDate();
				}else{
					// When the first item has non-zero weight, new rows are inserted at
					// weightCount and the same number of leading items are then removed. For
					// example, weightCount 2 with 3 new rows inserts at index 2 and then drops the
					// first two. When weightCount equals the list size, as it does on the first
					// refresh, the list is cleared first.
					if (list.size() > 0&&list.get(0).getWeight()!=0) {
						if(weightCount==list.size()){
							list.clear();
							weightCount=0;
						}
						list.addAll(weightCount, rlist);
						while (weightCount > 0) {
							list.remove(0);
							weightCount--;
						}
						RefreshList();
					}else{
						// Otherwise the new rows go to the top of the list.
						list.addAll(0, rlist);
						RefreshList();
					}
				}
			}else{
				if(count!=0){
					App.showToastShort("没有更新的信息");
				}else{
					count++;
				}
				finishLoad();
			}
		}
	};
	
	/**
	 * Runs once from onCreateView: it shows the stored rows, starts a network refresh, then sets
	 * isInit, which handleData clears on the first refresh reply.
	 */
	public class initListView extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			initListDate();
			onRefresh();
			isInit=true;
		}
	}
}
