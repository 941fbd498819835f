/*
 * Lists all comments of one deal in a PullToRefreshListView, starting from the comments handed
 * over in the intent. Pulling down calls getComments(1), which replaces the list; loading more
 * requests currentPage + 1 and appends the result. Each response sets currentPage and totalPage
 * from the server's values, and the list view is then told whether more pages remain.
 */
package com.zg163.xqtg.activity.tg;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zg163.xqtg.R;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.adapter.CommentListAdapter;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.HttpConstants;
import com.zg163.xqtg.http.Result;
import com.zg163.xqtg.model.Comment;
import com.zg163.xqtg.utils.LogUtil;
import com.zg163.xqtg.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购的全部评价。详情页带来的评价作为第1页，加载更多从第2页起请求。
 */
public class CommentActivity extends BaseActivity {

	public static String COMMENTS = "comments";
	public static String ID = "id";
	private PullToRefreshListView commentListView;
	private CommentListAdapter commentListAdapter;
	private List<Comment> comments;
	private String dealId;
	/**
	 * Both start at 1; the check currentPage < totalPage decides whether loading more stays
	 * enabled.
	 */
	private int currentPage = 1;
	private int totalPage = 1;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments);
		dealId = getIntent().getStringExtra(ID);
		comments = new ArrayList<Comment>();
		// Unchecked cast from the serialized extra; a missing extra leaves the list empty until a
		// refresh.
		List<Comment> first = (List<Comment>) getIntent().getSerializableExtra(
				COMMENTS);
		if (first != null) {
			comments.addAll(first);
		}

		commentListView = (PullToRefreshListView) findViewById(R.id.comments_listview);
		commentListAdapter = new CommentListAdapter(this, comments);
		commentListView.setAdapter(commentListAdapter);
		commentListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				getComments(1);
			}
		});
		commentListView.setOnLoadListener(new PullToRefreshListView.OnLoadListener() {
			public void onLoad() {
				getComments(currentPage + 1);
			}
		});
	}

	public void doBack(View view) {
		finish();
	}

	private void getComments(final int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", dealId);
		// The page number is sent as a string, so page 3 becomes "3".
		params.put("p", "" + page);
		ApiAsyncTask.getObject(this, "评价加载中...", false, HttpConstants.COMMENTS,
				params, new AjaxCallBack() {
					@Override
					public void receive(Result result) {
						if (result.isSuccess()) {
							LogUtil.e("", "result is --------"
									+ result.getObj().toString());
							try {
								JSONObject jsonObject = new JSONObject(result
										.getObj().toString());
								if (jsonObject.getString("status").equals("0")) {
									Toast.makeText(CommentActivity.this,
											jsonObject.getString("info"), 3000)
											.show();
								} else {
									JSONObject object = jsonObject
											.getJSONObject("data");
									List<Comment> list = getComments(object
											.getJSONArray("list"));
									// Taken from the response rather than from the requested page,
									// so the next load-more asks for the page after the one the
									// server returned.
									currentPage = Integer.valueOf(object
											.getString("page"));
									totalPage = Integer.valueOf(object
											.getString("totalPages"));
									// A refresh (page 1) clears first, so the server's page 1
									// replaces the intent's comments; other pages append.
									if (page == 1) {
										comments.clear();
									}
									comments.addAll(list);
									commentListAdapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(CommentActivity.this,
									result.getObj().toString(), 3000).show();
						}
						// Runs after success, error and parse failure alike, so both indicators
						// always stop. For example, page 2 of 3 keeps loading enabled, while page
						// 3 of 3 turns it off.
						commentListView.onRefreshComplete();
						commentListView.onLoadComplete(currentPage < totalPage);
					}
				});
	}

	/** 与详情页相同的评价字段 **/
	private List<Comment> getComments(JSONArray array) throws JSONException {
		List<Comment> list = new ArrayList<Comment>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObject = array.getJSONObject(i);
			Comment comment = new Comment();
			comment.setId(jsonObject.getString("id"));
			comment.setTitle(jsonObject.getString("title"));
			comment.setCreatTime(jsonObject.getString("create_time"));
			comment.setUserName(jsonObject.getString("user_name"));
			comment.setPoint(jsonObject.getString("point"));
			ArrayList<String> images = new ArrayList<String>();
			// Comments without images send imgs as null, which getString returns as the text
			// "null"; images then stays an empty list.
			if (!jsonObject.getString("imgs").equals("null")) {
				JSONArray imageArray = jsonObject.getJSONArray("imgs");
				for (int j = 0; j < imageArray.length(); j++) {
					// Each image entry is an object, and only its img field is kept.
					images.add(imageArray.getJSONObject(j).getString("img"));
				}
			}
			comment.setImages(images);
			comment.setResponse(jsonObject.getString("reply"));
			list.add(comment);
		}
		return list;
	}
}
