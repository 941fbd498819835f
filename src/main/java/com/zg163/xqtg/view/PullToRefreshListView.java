/*
 * The header is hidden by a negative top padding equal to its measured height and revealed as a
 * finger drags down from the list's top. setState moves it through DONE, PULL, RELEASE and
 * REFRESHING, updating arrow, spinner, tip text and padding together. Lifting past the header's
 * height calls onRefresh, and the caller must end that with onRefreshComplete. The scroll listener
 * calls onLoad when the last row comes into sight, and onLoadComplete must follow before another
 * load can start.
 */
package com.zg163.xqtg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zg163.xqtg.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、滑到底部加载更多的列表。头部占第0行，点击位置需减一。
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	// 手指移动距离与头部下拉距离之比
	private static final int RATIO = 2;

	private View headView;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private View loadMoreView;
	private int headHeight;
	private int state = DONE;
	private float startY = -1;
	private boolean isLoading;
	private boolean hasMore = true;
	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.head, this, false);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		// measure(0, 0) passes UNSPECIFIED specs and gives the header's natural height before any
		// layout, so it can be hidden from the start.
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		addHeaderView(headView, null, false);

		View footView = inflater.inflate(R.layout.simple_load_more_layout, this, false);
		loadMoreView = footView.findViewById(R.id.load_more);
		loadMoreView.setVisibility(View.GONE);
		addFooterView(footView, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a refresh listener, or while refreshing, touches go straight to the list.
		if (refreshListener != null && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A drag counts only if it starts with the first row in sight, and -1 marks no
				// drag in progress.
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					// Example: with headHeight 60, a drag of 150 pixels gives offset 75. That
					// exceeds 60, so the state is RELEASE and the top padding becomes 15.
					int offset = (int) (ev.getY() - startY) / RATIO;
					if (offset > 0) {
						setState(offset > headHeight ? RELEASE : PULL);
						headView.setPadding(0, offset - headHeight, 0, 0);
					} else if (state != DONE) {
						setState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				// Only RELEASE triggers a refresh; a short pull just snaps the header back.
				if (state == RELEASE) {
					setState(REFRESHING);
					refreshListener.onRefresh();
				} else if (state == PULL) {
					setState(DONE);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int newState) {
		state = newState;
		arrowImageView.setVisibility(state == PULL || state == RELEASE ? View.VISIBLE : View.GONE);
		arrowImageView.setRotation(state == RELEASE ? 180 : 0);
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		if (state == PULL) {
			tipsTextView.setText(R.string.pull_to_refresh);
		} else if (state == RELEASE) {
			tipsTextView.setText(R.string.release_to_refresh);
		} else if (state == REFRESHING) {
			tipsTextView.setText(R.string.refreshing);
			// Zero padding keeps the header fully visible for as long as the refresh runs.
			headView.setPadding(0, 0, 0, 0);
		} else {
			headView.setPadding(0, -headHeight, 0, 0);
		}
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void onRefreshComplete() {
		setState(DONE);
		lastUpdatedTextView.setText("最近更新: "
				+ new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
	}

	/**
	 * 加载结束；没有更多时不再触发加载
	 */
	public void onLoadComplete(boolean hasMore) {
		// Passing false stops later scrolls from calling onLoad until a later call sets hasMore
		// again.
		this.hasMore = hasMore;
		isLoading = false;
		loadMoreView.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// 有数据且最后一行可见时加载下一页
		if (loadListener != null && hasMore && !isLoading && state != REFRESHING
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			isLoading = true;
			loadMoreView.setVisibility(View.VISIBLE);
			loadListener.onLoad();
		}
	}
}
