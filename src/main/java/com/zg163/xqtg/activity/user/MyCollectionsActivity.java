/*
 * Shows the bulk entries that DBManager.getGroups returns from the local database in a
 * pull-to-refresh list, and opens BulkDetailActivity for a tapped row. The list and its adapter
 * are rebuilt in onResume, so changes made to the database while another screen was in front show
 * up when the user returns. initView, called from onCreate, only binds views and the click
 * handler, which reads whatever list the latest onResume loaded.
 */
package com.zg163.xqtg.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zg163.xqtg.R;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.activity.tg.BulkDetailActivity;
import com.zg163.xqtg.adapter.MainListAdapter;
import com.zg163.xqtg.db.DBManager;
import com.zg163.xqtg.model.Bulk;
import com.zg163.xqtg.utils.LogUtil;
import com.zg163.xqtg.view.PullToRefreshListView;

import java.util.List;

public class MyCollectionsActivity extends BaseActivity {

    private PullToRefreshListView collectsListView;
    private TextView noCollects;
    private MainListAdapter collectsAdapter;
    private List<Bulk> bulks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collects);
        initView();
    }

    public void doBack(View view) {
        this.finish();
    }

    private void initView() {
        noCollects = (TextView) findViewById(R.id.no_view);
        collectsListView = (PullToRefreshListView) findViewById(R.id.my_collects);
        ((TextView) findViewById(R.id.title)).setText("我的收藏");
        findViewById(R.id.alert).setVisibility(View.GONE);

        collectsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of the data list, so position 1 maps to
                // bulks.get(0); without the offset each tap would open the next row's entry, and
                // the last row would throw.
                Bulk bulk = bulks.get(position - 1);
                LogUtil.e("", "bulk url ------" + bulk.getImg());
                Intent intent = new Intent();
                intent.setClass(MyCollectionsActivity.this, BulkDetailActivity.class);
                // Only the entry's id goes to the detail screen, under the BULKNAME key.
                intent.putExtra(BulkDetailActivity.BULKNAME, bulk.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //从数据库加载内容
        DBManager dbManager = new DBManager(this);
        // The list comes from the database on every resume and must not be null, because its size
        // is read straight away.
        bulks = dbManager.getGroups();
        if (bulks.size() == 0) {
            noCollects.setVisibility(View.VISIBLE);
        }
        // A new adapter is attached each time, so the list shows the latest database rows.
        collectsAdapter = new MainListAdapter(this, bulks);
        collectsListView.setAdapter(collectsAdapter);
    }

}
