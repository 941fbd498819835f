/*
 * Builds each row of an order-detail list from an OrderDetailItem: the deal image, names, total, a
 * coloured quantity line, a remark, an optional comment block with up to three images, and one
 * inflated sub-row for each package and each coupon. getView does all the work on each call. It
 * reads the item at the position, wires clicks that open the deal detail screen or the comment
 * screen, and appends package and coupon sub-views into the containers of a freshly inflated row.
 * The constructor stores the caller's list itself, so later changes to it show up the next time
 * the list view asks for rows.
 */
package com.zg163.xqtg.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zg163.xqtg.R;
import com.zg163.xqtg.activity.tg.BulkDetailActivity;
import com.zg163.xqtg.activity.user.OrderCommentActivity;
import com.zg163.xqtg.model.Comment;
import com.zg163.xqtg.model.Coupon;
import com.zg163.xqtg.model.DetailPackage;
import com.zg163.xqtg.model.OrderDetailItem;
import com.zg163.xqtg.utils.ImageLoadUtil;
import com.zg163.xqtg.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Each position maps straight to the same index in orderDetails, with no filtering or reordering.
 */
public class OrderDetailsAdapter extends BaseAdapter {

	private Context context;
	private List<OrderDetailItem> orderDetails;
	private int state;
	private ImageLoadUtil imageLoadUtil;

	/**
	 * Creates one ImageLoadUtil that is shared by every row this adapter builds.
	 */
	public OrderDetailsAdapter(Context context, List<OrderDetailItem> orderDetails) {
		this.context = context;
		this.orderDetails = orderDetails;
		imageLoadUtil = new ImageLoadUtil();
	}

	@Override
	public int getCount() {

		return orderDetails.size();
	}

	@Override
	public Object getItem(int position) {

		return orderDetails.get(position);
	}

	/**
	 * The row id is just the position, so ids do not follow an item if the list is reordered.
	 */
	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * convertView is not reused: every call inflates a new order_detail_item view, finds its
	 * children and fills them, so nothing set on an earlier row can carry over into this one.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OrderDetailItem orderDetailItem = orderDetails.get(position);
		// comment may be null; the comment click listener below captures it and passes it on
		// unchanged.
		final Comment comment = orderDetailItem.getComment();
		ViewHolder holder = new ViewHolder();
		LayoutInflater mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.order_detail_item, null);
		view.setBackgroundResource(R.color.white);
		holder.img = (ImageView) view.findViewById(R.id.voucher_img);
		holder.order_item_name = (TextView) view
				.findViewById(R.id.order_bulk_name);
		holder.order_subname = (TextView) view.findViewById(R.id.order_bulk_subname);
		holder.total = (TextView) view.findViewById(R.id.to_pay);
		holder.count = (TextView) view.findViewById(R.id.total);
		holder.remark = (TextView) view.findViewById(R.id.package_remark);
		holder.packageLayout = (LinearLayout) view
				.findViewById(R.id.package_list);
		holder.couponsLayout = (LinearLayout) view
				.findViewById(R.id.voucher_state_item);
		holder.detailItemLayout = (RelativeLayout) view
				.findViewById(R.id.detail_item);
		// Tapping the item area opens BulkDetailActivity, passing the item's id under the BULKNAME
		// extra key.
		holder.detailItemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, BulkDetailActivity.class);
				intent.putExtra(BulkDetailActivity.BULKNAME,
						orderDetailItem.getId());
				context.startActivity(intent);
				LogUtil.e("", "1111111111111");
			}
		});
		holder.commentLayout = (RelativeLayout) view
				.findViewById(R.id.order_comment);
		// Tapping the comment area opens OrderCommentActivity with the Comment serialized into the
		// bundle, then finishes the host; the context must therefore be an Activity, or the cast
		// throws ClassCastException.
		holder.commentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, OrderCommentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(OrderCommentActivity.ORDERCOMMENT,
						comment);
				intent.putExtras(bundle);
				context.startActivity(intent);
				((Activity) context).finish();
			}
		});
		holder.rate = (TextView) view.findViewById(R.id.rate);
		holder.creatTime = (TextView) view.findViewById(R.id.creat_time);
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.imageView1 = (ImageView) view.findViewById(R.id.image1);
		holder.imageView2 = (ImageView) view.findViewById(R.id.image2);
		holder.imageView3 = (ImageView) view.findViewById(R.id.image3);
		view.setTag(holder);
		// When there is no comment, the comment area and its image views keep whatever visibility
		// the layout declares.
		if (comment != null) {
			holder.commentLayout.setVisibility(View.VISIBLE);
			// Image slots are filled left to right and unused slots are hidden: three images fill
			// all three views, two hide the third view, one hides the last two.
			if (comment.getImages().size() == 3) {
				imageLoadUtil.loadImage(comment.getImages().get(0),
						holder.imageView1, true);
				imageLoadUtil.loadImage(comment.getImages().get(1),
						holder.imageView2, true);
				imageLoadUtil.loadImage(comment.getImages().get(2),
						holder.imageView3, true);
			} else if (comment.getImages().size() == 2) {
				imageLoadUtil.loadImage(comment.getImages().get(0),
						holder.imageView1, true);
				imageLoadUtil.loadImage(comment.getImages().get(1),
						holder.imageView2, true);
				holder.imageView3.setVisibility(View.GONE);
			} else if (comment.getImages().size() == 1) {
				imageLoadUtil.loadImage(comment.getImages().get(0),
						holder.imageView1, true);
				holder.imageView2.setVisibility(View.GONE);
				holder.imageView3.setVisibility(View.GONE);
			} else {
				// Every other image count, zero included, hides all three image views.
				holder.imageView1.setVisibility(View.GONE);
				holder.imageView2.setVisibility(View.GONE);
				holder.imageView3.setVisibility(View.GONE);
			}
			String rateString = comment.getPoint();
			// getPoint must be non-null here. Point "1" and point "3" each get their own label;
			// every other value, for example "2" or "5", falls through to the third label.
			if (rateString.equals("1")) {
				rateString = "差评";
			} else if (rateString.equals("3")) {
				rateString = "中评";
			} else {
				rateString = "好评";
			}
			holder.rate.setText(rateString);
			holder.creatTime.setText(comment.getCreatTime());
			holder.content.setText(comment.getTitle());
		}
		imageLoadUtil.loadImage(orderDetailItem.getImgUrl(), holder.img, true);
		holder.order_item_name.setText(orderDetailItem.getName());
		holder.order_subname.setText(orderDetailItem.getSubName());
		holder.total.setText(orderDetailItem.getTotal());

		// The text before the number is two characters long, which is why the colour span starts
		// at index 2.
		SpannableStringBuilder builder = new SpannableStringBuilder("订购"
				+ orderDetailItem.getNum() + "个");
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(context
				.getResources().getColor(R.color.orange));
		// The span covers exactly the digits of getNum: for num "12" the text is the two-character
		// prefix, then "12", then one closing character, and the span runs from 2 to 4, colouring
		// only "12".
		builder.setSpan(colorSpan, 2, orderDetailItem.getNum().length() + 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.count.setText(builder);
		holder.remark.setText(orderDetailItem.getRemark());
		// Null package or coupon lists are replaced by empty ones, so the size checks below treat
		// missing data like no data and hide the containers.
		List<DetailPackage> packages = orderDetailItem.getdPackages();
		List<Coupon> coupons = orderDetailItem.getCoupons();
		if (packages == null) {
			packages = new ArrayList<DetailPackage>();
		}
		if (coupons == null) {
			coupons = new ArrayList<Coupon>();
		}

		if (packages.size() == 0) {
			holder.packageLayout.setVisibility(View.GONE);

		} else {
			holder.packageLayout.setVisibility(View.VISIBLE);
			// One bulk_detail_package_item is inflated per package and appended in list order;
			// because the row itself was freshly inflated above, these sub-rows do not pile up
			// across getView calls.
			for (int i = 0; i < packages.size(); i++) {
				DetailPackage detailPackage = packages.get(i);
				LayoutInflater packageInflater = LayoutInflater
						.from(context);
				View packageView = packageInflater.inflate(
						R.layout.bulk_detail_package_item, null);

				TextView content = (TextView) packageView
						.findViewById(R.id.package_content);
				TextView num = (TextView) packageView
						.findViewById(R.id.package_num);
				TextView total = (TextView) packageView
						.findViewById(R.id.package_total);
				content.setText(detailPackage.getContent());
				num.setText(detailPackage.getCount());
				total.setText(detailPackage.getTotal());
				holder.packageLayout.addView(packageView);
			}
		}
		// Coupons follow the same pattern as packages, and the container is hidden when the list
		// is empty.
		if (coupons.size() == 0) {
			holder.couponsLayout.setVisibility(View.GONE);
		} else {
			holder.couponsLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < coupons.size(); i++) {
				Coupon coupon = coupons.get(i);
				LayoutInflater couponInflater = LayoutInflater.from(context);
				View couponView = couponInflater.inflate(
						R.layout.order_detail_vouchert_item, null);
				// Backgrounds alternate by index: coupons 0, 2 and 4 get white, and coupons 1, 3
				// and 5 get blue_light.
				if (i % 2 == 0) {
					couponView.setBackgroundColor(context.getResources()
							.getColor(R.color.white));
				} else {
					couponView.setBackgroundColor(context.getResources()
							.getColor(R.color.blue_light));
				}
				TextView content = (TextView) couponView
						.findViewById(R.id.voucher_sn);
				TextView num = (TextView) couponView
						.findViewById(R.id.voucher_pword);
				TextView total = (TextView) couponView
						.findViewById(R.id.voucher_state);
				TextView date = (TextView) couponView
						.findViewById(R.id.voucher_date);
				// getStatus must be non-null. The status picks one state text and one colour for
				// all four fields: "1" uses grey_light, "2" uses grey_text, and any other value
				// uses blue; serial, password and end time are filled the same way in each case.
				if (coupon.getStatus().equals("1")) {
					content.setText(coupon.getSn());
					content.setTextColor(context.getResources().getColor(
							R.color.grey_light));
					num.setText(coupon.getPassword());
					num.setTextColor(context.getResources().getColor(
							R.color.grey_light));
					total.setText("已用");
					total.setTextColor(context.getResources().getColor(
							R.color.grey_light));
					date.setText(coupon.getEndTime());
					date.setTextColor(context.getResources().getColor(
							R.color.grey_light));
				} else if (coupon.getStatus().equals("2")) {
					content.setText(coupon.getSn());
					content.setTextColor(context.getResources().getColor(
							R.color.grey_text));
					num.setText(coupon.getPassword());
					num.setTextColor(context.getResources().getColor(
							R.color.grey_text));
					total.setText("已过期");
					total.setTextColor(context.getResources().getColor(
							R.color.grey_text));
					date.setText(coupon.getEndTime());
					date.setTextColor(context.getResources().getColor(
							R.color.grey_text));
				} else {
					content.setText(coupon.getSn());
					content.setTextColor(context.getResources().getColor(
							R.color.blue));
					num.setText(coupon.getPassword());
					num.setTextColor(context.getResources().getColor(
							R.color.blue));
					total.setText("未消费");
					total.setTextColor(context.getResources().getColor(
							R.color.blue));
					date.setText(coupon.getEndTime());
					date.setTextColor(context.getResources().getColor(
							R.color.blue));
				}

				holder.couponsLayout.addView(couponView);
			}
		}
		return view;
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView order_item_name;
		public TextView order_subname;
		public TextView rate;
		public TextView creatTime;
		public TextView content;
		public TextView total;
		public TextView count;
		public TextView remark;
		public TextView end_time;
		public RelativeLayout commentLayout;
		public ImageView imageView1;
		public ImageView imageView2;
		public ImageView imageView3;
		public RelativeLayout detailItemLayout;
		public LinearLayout couponsLayout;
		public LinearLayout packageLayout;
	}

}
