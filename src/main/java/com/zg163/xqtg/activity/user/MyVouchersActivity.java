/*
 * Lists the user's group-buying vouchers, fetched page by page from the server, and opens the
 * order detail for a tapped row. The first page loads once in onCreate with the loading message
 * shown. After that, pull-down refresh reloads page 1 and load-more asks for the page after
 * currentPage, but returning to the screen does not reload it. getAllVouchers posts the page
 * number and handles the reply by status. doResult parses rows and sets currentPage and totalPage,
 * which the callback compares to tell the list whether more pages exist. The vouchers list is
 * shared with the adapter and changed in place.
 */
package com.zg163.xqtg.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.zg163.xqtg.R;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.adapter.VouchersAdapter;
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

public class MyVouchersActivity extends BaseActivity {

    private PullToRefreshListView vouchersListView;
    private TextView noVouchers;
    private VouchersAdapter vouchersAdapter;
    private List<Voucher> vouchers;

    /**
     * Passed to onLoadComplete after every reply; false once the confirmed page equals the total.
     */
    private boolean hasMore = true;
    /**
     * Set only from the server's totalPages in doResult; 0 until the first data reply.
     */
    private int totalPage;
    /**
     * The page the server last confirmed; requests use it plus one when loading more.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vouchers);
        initView();
        // This is the only automatic load; the list is kept as it is when the activity resumes.
        getAllVouchers(currentPage + "", true);
    }

    public void doBack(View view) {
        this.finish();
    }

    private void initView() {
        noVouchers = (TextView) findViewById(R.id.no_view);
        vouchersListView = (PullToRefreshListView) findViewById(R.id.my_vouchers);

        // Created once and shared with the adapter, so the list is always updated in place.
        if (vouchers == null)
            vouchers = new ArrayList<Voucher>();
        vouchersAdapter = new VouchersAdapter(this, vouchers, false, false);
        vouchersListView.setAdapter(vouchersAdapter);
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
        vouchersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are one ahead of the data list: position 1 is vouchers.get(0).
                Voucher voucher = vouchers.get(position - 1);
                Intent intent = new Intent();
                intent.setClass(MyVouchersActivity.this, OrderDetailActivity.class);
                // The detail screen receives the voucher's order id, not its own id.
                intent.putExtra(OrderDetailActivity.ORDERID, voucher.getOrderId());
                startActivity(intent);
            }
        });
    }

    private void getAllVouchers(String page, boolean isShow) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("p", page);
        ApiAsyncTask.getObject(this, "团购券列表加载中...", isShow, HttpConstants.VOUCHERS, params, new AjaxCallBack() {
            @Override
            public void receive(Result result) {
                if (result.isSuccess()) {
                    LogUtil.e("", "result is --------" + result.getObj().toString());
                    String resultsString = result.getObj().toString();
                    try {
                        JSONObject jsonObject = new JSONObject(resultsString);
                        String status = jsonObject.getString("status");
                        // Status "0" with no rows shown fills the empty view with the server's
                        // info text. If rows are already shown, they stay and the text appears as
                        // a toast instead.
                        if (status.equals("0")) {
                            if (vouchers.size() == 0) {
                                noVouchers.setText(jsonObject.getString("info"));
                                noVouchers.setVisibility(View.VISIBLE);
                            } else
                                Toast.makeText(MyVouchersActivity.this, jsonObject.getString("info"), 3000).show();
                        } else if (status.equals("2")) {
                            UserLoginApi userLoginApi = new UserLoginApi(myContext);
                            userLoginApi.login(KeeperInfo.readUserName(myContext), KeeperInfo.readPassword(myContext));
                            Toast.makeText(myContext, "用户信息已过期，正在重新登录", 3000).show();
                        } else {
                            noVouchers.setVisibility(View.GONE);
                            List<Voucher> listVouchers = doResult(jsonObject);
                            // doResult has just set currentPage from the reply, so page 1 replaces
                            // the rows and later pages are appended.
                            if (currentPage == 1)
                                vouchers.clear();
                            vouchers.addAll(listVouchers);
                            vouchersAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every outcome, so the refresh and load indicators always stop.
                vouchersListView.onRefreshComplete();
                // For example, page 4 of 4 turns hasMore off; page 2 of 4 keeps it on.
                if (currentPage == totalPage)
                    hasMore = false;
                else hasMore = true;
                vouchersListView.onLoadComplete(hasMore);
            }
        });
    }

    /**
     * Reads data.list into new Voucher rows, including serial number, password, status, count and
     * price. It stores the reported page counters in the fields. On a JSONException it returns the
     * rows parsed so far and leaves the counters unchanged.
     */
    private List<Voucher> doResult(JSONObject jsonObject) {
        List<Voucher> vouchers = new ArrayList<Voucher>();
        try {
            JSONObject jsonData = jsonObject.getJSONObject("data");
            JSONArray jsonArray = jsonData.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                Voucher voucher = new Voucher();
                JSONObject o = (JSONObject) jsonArray.get(i);
                voucher.setId(o.getString("id"));
                voucher.setImgUrl(o.getString("deal_img"));
                voucher.setvName(o.getString("name"));
                voucher.setvNum(o.getString("sn"));
                voucher.setvPassword(o.getString("password"));
                voucher.setState(o.getString("status"));
                voucher.setCount(o.getString("num"));
                voucher.setTotal(o.getString("price"));
                voucher.setOrderId(o.getString("order_id"));
                vouchers.add(voucher);
            }
            // The counters are set only after all rows parse, so a malformed row keeps the
            // previous paging state.
            currentPage = Integer.valueOf(jsonData.getString("page"));
            totalPage = Integer.valueOf(jsonData.getString("totalPages"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vouchers;
    }

}
