/*
 * Shows search results as one row per SearchResult: the merchant's image, name, address and first
 * phone, followed by a sub-row for each of its deals. Tapping the merchant block opens
 * MerchantDetailActivity with the Merchant, and tapping a deal opens BulkDetailActivity with that
 * deal's id. Deals after the second go into a second container, which a tap on the have-more
 * layout makes visible while hiding that layout.
 */
package com.zg163.xqtg.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zg163.xqtg.R;
import com.zg163.xqtg.activity.merchants.MerchantDetailActivity;
import com.zg163.xqtg.activity.tg.BulkDetailActivity;
import com.zg163.xqtg.model.Bulk;
import com.zg163.xqtg.model.Merchant;
import com.zg163.xqtg.model.SearchResult;
import com.zg163.xqtg.utils.ImageLoadUtil;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Each SearchResult entry pairs a Merchant with a list of deals read through getBulks.
	 */
	private List<SearchResult> merchants;
	private ImageLoadUtil imageLoadUtil;

	public SearchListAdapter(Context context, List<SearchResult> merchants) {
		this.context = context;
		this.merchants = merchants;
		imageLoadUtil = new ImageLoadUtil();
	}

	@Override
	public int getCount() {

		return merchants.size();
	}

	@Override
	public Object getItem(int position) {

		return merchants.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * A new search_result_list_item view is inflated on every call, so the deal containers start
	 * empty and any expansion is lost whenever the row is rebuilt.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// holder is final because the expand listener below reads its layouts when tapped.
		final ViewHolder holder = new ViewHolder();
		LayoutInflater mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.search_result_list_item, null);
		holder.merchantLayout = (RelativeLayout) view
				.findViewById(R.id.merchant_layout);
		holder.img = (ImageView) view.findViewById(R.id.merchant_img);
		holder.name = (TextView) view.findViewById(R.id.bulk_merchant_name);
		holder.address = (TextView) view
				.findViewById(R.id.bulk_merchant_address);
		holder.phone1 = (TextView) view.findViewById(R.id.phone1);
		holder.view = view.findViewById(R.id.search_bottom_view);
		holder.dealsLayout = (LinearLayout) view.findViewById(R.id.deals_layout);
		holder.dealsReleaseLayout = (LinearLayout) view
				.findViewById(R.id.deals_release_layout);
		holder.releasLayout = (LinearLayout) view
				.findViewById(R.id.have_more_layout);
		holder.releasCount = (TextView) view
				.findViewById(R.id.have_more);
		holder.merchantLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Merchant merchant = merchants.get(position).getMerchant();
				Intent intent = new Intent();
				intent.setClass(context, MerchantDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(MerchantDetailActivity.MERCHANTDEL,
						merchant);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		// The last result row hides its search_bottom_view; other rows keep the visibility the
		// layout declares.
		if (position == merchants.size()-1) {
			holder.view.setVisibility(View.GONE);
		}
		// Expanding only goes one way: the tap shows dealsReleaseLayout and hides the tap target,
		// and nothing in this adapter collapses it again.
		holder.releasLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.dealsReleaseLayout.setVisibility(View.VISIBLE);
				holder.releasLayout.setVisibility(View.GONE);
			}
		});
		// The first two deals are always shown, the rest go into the expandable layout
		for (int i = 0; i < merchants.get(position).getBulks().size(); i++) {
			// getBulks elements are cast to Bulk, so that list must hold only Bulk objects.
			final Bulk bulk = (Bulk) merchants.get(position).getBulks().get(i);
			View itemView = mInflater.inflate(R.layout.search_result_deal_item, null);
			TextView newPrice = (TextView) itemView.findViewById(R.id.new_price);
			TextView oldPrice = (TextView) itemView.findViewById(R.id.old_price);
			TextView bulkName = (TextView) itemView.findViewById(R.id.deal_name);
			TextView bulkcount = (TextView) itemView.findViewById(R.id.deal_count);
			// bulk is final for each pass of the loop, so each deal's listener opens the detail
			// screen for its own deal id.
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, BulkDetailActivity.class);
					intent.putExtra(BulkDetailActivity.BULKNAME, bulk.getId());
					context.startActivity(intent);
				}
			});
			// Strike-through is added to the paint's other flags.
			oldPrice.getPaint().setFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			newPrice.setText(bulk.getCurrent_price());
			oldPrice.setText(bulk.getOrigin_price());
			bulkName.setText(bulk.getName());
			bulkcount.setText("已售" + bulk.getBuy_count());
			if (i < 2) {
				holder.dealsLayout.addView(itemView);
			} else {
				holder.dealsReleaseLayout.addView(itemView);
			}
		}
		view.setTag(holder);
		// getMerchant must be non-null for every entry, because the image, name, address and phone
		// lines all dereference it.
		imageLoadUtil.loadImage(merchants.get(position).getMerchant()
				.getImgUrl(), holder.img, true);
		holder.name.setText(merchants.get(position).getMerchant().getMerchantName());
		holder.address.setText(merchants.get(position).getMerchant()
				.getMerchantAddress());
		// A merchant without phones shows an empty phone text.
		holder.phone1.setText(merchants.get(position).getMerchant().getMerchantPhones().isEmpty() ? ""
				: merchants.get(position).getMerchant().getMerchantPhones().get(0));
		// For 5 deals the label counts the other 3; with 2 or fewer deals only the count text is
		// hidden, while releasLayout itself keeps the visibility the layout declares.
		int size = merchants.get(position).getBulks().size();
		if (size > 2) {
			holder.releasCount.setText("查看其他"+ (size - 2) +"个优惠");
		} else {
			holder.releasCount.setVisibility(View.GONE);
		}
		return view;

	}

	public final class ViewHolder {
		public ImageView img;
		public TextView name;
		public TextView address;
		public TextView phone1;
		public View view;
		public LinearLayout dealsLayout;
		public LinearLayout dealsReleaseLayout;
		public TextView releasCount;
		public LinearLayout releasLayout;
		public RelativeLayout merchantLayout;
	}

}
