/*
 * Shows one article. It uses did, caid and the collection state inherited from BaseDetailActivity
 * and first looks the article up by cid in the local SugarRecord store. Only when no row exists
 * does it request the article from the server on a worker thread. A valid reply is parsed with
 * Gson, saved and drawn into the text views and a WebView. The comment count is fetched separately
 * for a badge, and the buttons toggle a local Collection row, open CommentActivity or share the
 * article.
 */
package com.fenvelix.jxr.news.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.fenvelix.jxr.App;
import com.fenvelix.jxr.R;
import com.fenvelix.jxr.base.BaseDetailActivity;
import com.fenvelix.jxr.comment.Activity.CommentActivity;
import com.fenvelix.jxr.model.ArticleM;
import com.fenvelix.jxr.model.Collection;
import com.fenvelix.jxr.remote.HttpClient;
import com.fenvelix.jxr.util.CommonUtil;
import com.fenvelix.jxr.util.HtmlUtil;
import com.fenvelix.jxr.util.JsonUtil;
import com.fenvelix.jxr.util.TimeUtil;
import com.fenvelix.jxr.util.UIHelper;
import com.fenvelix.jxr.widget.BadgeView;

import java.util.List;

public class NewsDetailActivity extends BaseDetailActivity {

	private BadgeView badge;
	private TextView tv_date;
	private TextView tv_title;
	private TextView tv_from;
	private TextView tv_cName;
	private ImageButton btn_comment;
	private ImageButton btn_collection;
	private WebView webview;
	private ArticleM articleM;
	
	/**
	 * Requests the article by did and caid; succlistener handles the reply and NetErrorListener
	 * handles a failure.
	 */
	Runnable sendable = new Runnable() {
		public void run() {
			HttpClient.RequestString(NewsDetailActivity.this, "/detail?cid="
					+ did + "&caid=" + caid, succlistener, NetErrorListener);
		}
	};
	/**
	 * Fetches the comment count for this did and hands the reply to getCountListener.
	 */
	Runnable getCount = new Runnable() {

		@Override
		public void run() {
			HttpClient.RequestString(NewsDetailActivity.this,
					"/commentCount?cid=" + did, getCountListener);
		}

	};
	Response.Listener<String> getCountListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			// Parses only replies that CommonUtil.isNumeric accepts; other replies, and a count of
			// zero, leave the badge unshown.
			if (CommonUtil.isNumeric(response)) {
				int count = Integer.parseInt(response);
				if (count > 0) {
					// Badge text depends on size: 7 becomes " 7" with a leading space, 42 stays
					// "42", and 150 shows "..", so the badge never holds three digits.
					if (count < 10) {
						badge.setText(" " + response);
					} else if (count > 9 && count < 100) {
						badge.setText(response);
					} else {
						badge.setText("..");
					}
					badge.show();
				}
			}
		}
	};

	/**
	 * Invalid JSON or a failed login check ends in showLoad(LoadFail); only a valid reply is parsed,
	 * cached and shown.
	 */
	Response.Listener<String> succlistener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			// 全局处理
			if (!JsonUtil.validate(response)) {
				App.showToastShort("内容获取失败");
				showLoad(LoadFail);
			} else if (!UIHelper.judgeLogin(response,
					NewsDetailActivity.this)) {
				App.showToastShort("登录认证失败");
				showLoad(LoadFail);
			} else {
				// 解析json
				Gson gson = new Gson();
				Log.e("Article",response);
				// The parsed article is saved before it is shown, so the next loadData for this
				// cid finds it locally and skips the network.
				articleM = gson.fromJson(response, ArticleM.class);
                articleM.save();
				updateUI(articleM);
			}

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate runs, so the content view already exists during
		// the base class's setup; keep this order.
		setContentView(R.layout.news_detail);
		super.onCreate(savedInstanceState);

		// 初始化话
		showLoad(Loading);
		tv_title = (TextView) findViewById(R.id.news_detail_title);
		tv_date = (TextView) findViewById(R.id.news_detail_date);
		tv_from= (TextView) findViewById(R.id.news_detail_from);
		tv_cName = (TextView) findViewById(R.id.news_cname);
		webview = (WebView) findViewById(R.id.webView);

		// 注册本地点击事件
		btn_collection = (ImageButton) findViewById(R.id.btn_addCollection);
		btn_collection.setOnClickListener(this);

		btn_comment = (ImageButton) findViewById(R.id.btn_addComment);
		btn_comment.setOnClickListener(this);

		btn_share = (ImageButton) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
		// 初始化评论数目badge
		badge = new BadgeView(this, btn_comment);
		badge.setBadgePosition(2);
		badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		badge.setBackgroundResource(R.drawable.tab_notification_bg);
		badge.setSingleLine(true);
		badge.setGravity(Gravity.FILL_VERTICAL);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		p.gravity=Gravity.FILL_VERTICAL;
		badge.setLayoutParams(p);
		badge.setPadding(7, 0, 0, 0);

		// 加载内容和图片 判断数据库是否存在内容
		if (did != 0) {
			loadData(did);
		}
		// 初始化收藏按钮
		isCollected = judgeCollection(did);
		if (isCollected) {
			btn_collection
					.setBackgroundResource(R.drawable.detail_collection_press);
		}
		new Thread(getCount).start();
	}

	@Override
	protected void getDataFromNet() {
		new Thread(sendable).start();
	}

	private void loadData(int did) {
		// Queries the local store for ArticleM rows whose cid equals did; the first row is shown,
		// and an empty result falls back to getDataFromNet.
		List<ArticleM> list = ArticleM
				.find(ArticleM.class, " cid = ?", did + "");
		// 数据库不存在 走网络
		if (list.size()!=0) {
			// 存在  取出数据  直接更新界面
			articleM = list.get(0);// 更新界面
			updateUI(articleM);
		}
		else{
			getDataFromNet();
		}
		
	}


	private void updateUI(ArticleM Article) {
		tv_date.setText("" + TimeUtil.getDateFromSec(Article.getDate()));
		tv_title.setText("" + Article.getTitle());
		tv_from.setText(""+Article.getAuthor());
		tv_cName.setText(Article.getCaName() + " ");
		// 初始化webview
		UIHelper.initWebView(webview, this);
		String data=UIHelper.initHtml(Article.getContent(),this);

		// The HTML is loaded with a base URL so that relative links and image paths in the article
		// resolve against the site.
		webview.loadDataWithBaseURL("http://news.example",
				data, "text/html", "UTF-8", null);
		showLoad(LoadSucc);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// 切换当前收藏状态
	private boolean changeCollection() {
		// Uncollecting deletes the first Collection row that matches the article's cid and the
		// current caid. Collecting needs a loaded articleM, so a tap before the article arrives
		// changes nothing.
		if (isCollected) {
			isCollected = false;
			btn_collection.setBackgroundResource(R.drawable.detail_collection_nor);
			// 取消收藏 搜索当前得did 和 caid
			List<Collection> list = Collection.find(Collection.class,
					"cid = ?and caid=" + caid, articleM.getCid() + "");
			list.get(0).delete();
			App.showToastShort(R.string.not_collection);
		} else
		// 收藏
		{
			if (articleM != null) {
				isCollected = true;
				btn_collection.setBackgroundResource(R.drawable.detail_collection_press);
				// Saved with this caid, which the removal query later matches together with cid.
				collection = articleToCollection(articleM);
				collection.save();
				App.showToastShort(R.string.have_collection);
			}
		}
		return isCollected;
	}

	/**
	 * 将文字加入收藏夹
	 * @param article
	 */
	private Collection articleToCollection(ArticleM article) {
		// Collection's constructor takes caid third, so the argument order here differs from
		// BasicModel's.
		return new Collection(article.getCid(), article.getTitle(), caid,
				article.getDate(), 1);
	}

	private void Jump2Comment() {
		Intent intent = new Intent();
		intent.putExtra("caid", caid);
		intent.putExtra("did", did);
		intent.setClass(this, CommentActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first; this switch then handles only the collection and
		// comment buttons.
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.btn_addCollection:
			changeCollection();
			break;
		case R.id.btn_addComment:
			Jump2Comment();
			break;
		default:
			break;
		}
	}

	@Override
	public void doShare() {
		// Sharing needs loaded content. The HTML is reduced to plain text, the title gets the
		// category name in brackets, and the link ends with caid and did; for example, caid 3 and
		// did 42 give a path ending /3/42.
		if (articleM != null && articleM.getContent() != null) {
			String content = HtmlUtil.getTextFromHtml(articleM.getContent());
			UIHelper.doShare(this, "[" + articleM.getCaName() + "] "
					+ articleM.getTitle(), content,
					"http://news.example/f/v/" + caid + "/" + did);
		} else {
			App.showToastShort(R.string.no_article);
		}
	}

}
