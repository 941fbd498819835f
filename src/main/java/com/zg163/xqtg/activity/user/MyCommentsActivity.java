/*
 * Lists the user's review entries, fetched page by page from the server and reloaded from page 1
 * each time the screen resumes. Pull-down refresh also starts again from page 1, and load-more
 * asks for the page after currentPage. getAllVouchers sends the page number as "p". Its callback
 * then either shows the server's info text, starts a re-login, or passes the reply to doResult.
 * doResult builds the rows and stores the page counters that decide whether more can be loaded.
 * The vouchers list is shared with the adapter, so it is changed in place and the adapter is then
 * notified.
 */
package com.zg163.xqtg.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zg163.xqtg.R;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.adapter.OrderCommentsAdapter;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.HttpConstants;
import com.zg163.xqtg.http.Result;
import com.zg163.xqtg.model.Voucher;
import com.zg163.xqtg.utils.KeeperInfo;
import com.zg163.xqtg.utils.LogUtil;
import com.zg163.xqtg.utils.UserLoginApi;
import com.zg163.xqtg.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentsActivity extends BaseActivity {

    private PullToRefreshListView vouchersListView;
    private TextView noVouchers;
    private OrderCommentsAdapter commentsAdapter;
    private List<Voucher> vouchers;

    /**
     * Passed to onLoadComplete after every reply; false once the last page has arrived.
     */
    private boolean hasMore = true;
    /**
     * Set only by doResult from the server's totalPages; it is 0 until the first data reply.
     */
    private int totalPage;
    /**
     * The page the server last confirmed, not the page that was requested.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comments);
        initView();
    }

    public void doBack(View view) {
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1, with the progress message shown, each time the screen resumes.
        getAllVouchers("1", true);
    }

    private void initView() {
        noVouchers = (TextView) findViewById(R.id.no_view);
        vouchersListView = (PullToRefreshListView) findViewById(R.id.my_vouchers);
        ((TextView) findViewById(R.id.title)).setText("我的评价");
        findViewById(R.id.alert).setVisibility(View.GONE);

        // Created once and handed to the adapter, so later updates must clear or add to this same
        // object rather than replace it.
        if (vouchers == null)
            vouchers = new ArrayList<Voucher>();
        commentsAdapter = new OrderCommentsAdapter(this, vouchers);
        vouchersListView.setAdapter(commentsAdapter);
        vouchersListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                getAllVouchers(currentPage + "", false);
            }
        });
        vouchersListView.setOnLoadListener(new PullToRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Asks for the next page; doResult sets currentPage to the page the server
                // reports, so a failed load leaves it unchanged.
                getAllVouchers((currentPage + 1) + "", false);
            }
        });

    }

    /**
     * The page is sent as a decimal string, for example "3". The isShow flag decides whether the
     * loading message is displayed.
     */
    private void getAllVouchers(String page, boolean isShow) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("p", page);
        ApiAsyncTask.getObject(this, "评价列表加载中...", isShow, HttpConstants.MYCOMMENTS, params, new AjaxCallBack() {
            @Override
            public void receive(Result result) {
                if (result.isSuccess()) {
                    LogUtil.e("", "result is --------" + result.getObj().toString());
                    String resultsString = result.getObj().toString();
                    try {
                        JSONObject jsonObject = new JSONObject(resultsString);
                        String status = jsonObject.getString("status");
                        // Status "0" (nothing left to review) clears the rows and puts the server's
                        // info text into the empty view. "2" re-logs in with the stored credentials.
                        // Any other value is parsed as data.
                        if (status.equals("0")) {
                            vouchers.clear();
                            commentsAdapter.notifyDataSetChanged();
                            noVouchers.setText(jsonObject.getString("info"));
                            noVouchers.setVisibility(View.VISIBLE);
                        } else if (status.equals("2")) {
                            UserLoginApi userLoginApi = new UserLoginApi(myContext);
                            userLoginApi.login(KeeperInfo.readUserName(myContext), KeeperInfo.readPassword(myContext));
                            Toast.makeText(myContext, "用户信息已过期，正在重新登录", 3000).show();
                        } else {
                            noVouchers.setVisibility(View.GONE);
                            List<Voucher> listVouchers = doResult(jsonObject);
                            // currentPage has just been set by doResult from this reply, so a
                            // page-1 reply replaces the rows and any later page is appended. For
                            // example, after page 2 a load asks for "3", the server reports page
                            // 3, and its rows are added after the existing ones.
                            if (currentPage == 1)
                                vouchers.clear();
                            vouchers.addAll(listVouchers);
                            commentsAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // This runs on failure and on every status, so the list's refresh and load
                // indicators always stop.
                vouchersListView.onRefreshComplete();
                // With 3 total pages, confirming page 3 sets hasMore to false. Before any data
                // arrives totalPage is 0, so page 1 does not equal it and hasMore stays true.
                if (currentPage == totalPage)
                    hasMore = false;
                else hasMore = true;
                vouchersListView.onLoadComplete(hasMore);
            }
        });
    }

    /**
     * Turns data.list into new Voucher rows and records the reported page counters in the fields.
     * If any key is missing, the JSONException is caught and the rows parsed so far are returned,
     * with the counters left as they were.
     */
    private List<Voucher> doResult(JSONObject jsonObject) {
        List<Voucher> vouchers = new ArrayList<Voucher>();
        try {
            JSONObject jsonData = jsonObject.getJSONObject("data");
            JSONArray jsonArray = jsonData.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                Voucher voucher = new Voucher();
                // Each list element must be a JSON object; any other element fails this cast.
                JSONObject o = (JSONObject) jsonArray.get(i);
                voucher.setImgUrl(o.getString("deal_img"));
                voucher.setvName(o.getString("deal_name"));
                voucher.setCount(o.getString("item_count"));
                voucher.setTotal(o.getString("total_price"));
                voucher.setOrderId(o.getString("id"));
                voucher.setDealId(o.getString("deal_id"));
                vouchers.add(voucher);
            }
            // The counters are updated only after every row has parsed, so a malformed row leaves
            // paging state untouched.
            currentPage = Integer.valueOf(jsonData.getString("page"));
            totalPage = Integer.valueOf(jsonData.getString("totalPages"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vouchers;
    }

}
