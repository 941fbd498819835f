/*
 * Lists Voucher entries as orders waiting for a comment. Each row shows image, name, quantity and
 * total. Tapping its to-comment text opens OrderCommentActivity with the voucher's deal id and
 * order id. Rows are recycled through a ViewHolder. The shared layout also holds voucher-state
 * views, and every bind forces the row into comment mode: the state image is invisible, the
 * comment area is shown and the voucher area is hidden.
 */
package com.zg163.xqtg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zg163.xqtg.R;
import com.zg163.xqtg.activity.user.OrderCommentActivity;
import com.zg163.xqtg.model.Voucher;
import com.zg163.xqtg.utils.ImageLoadUtil;

import java.util.List;

public class OrderCommentsAdapter extends BaseAdapter{

    private Context context;

    private ImageLoadUtil imageLoadUtil;

    private List<Voucher> vouchers;

    public OrderCommentsAdapter(Context context, List<Voucher> vouchers){
        this.context = context;
        this.vouchers = vouchers;
        imageLoadUtil = new ImageLoadUtil();
    }

    @Override
    public int getCount() {
        return vouchers.size();
    }

    @Override
    public Object getItem(int position) {
        return vouchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	if (convertView == null) {
    		holder = new ViewHolder();
    		convertView = LayoutInflater.from(context).inflate(R.layout.vouchers_list_item, null);
    		convertView.setBackgroundResource(R.drawable.list_item_selected);
    		holder.img = (ImageView)convertView.findViewById(R.id.voucher_img);
    		holder.name = (TextView)convertView.findViewById(R.id.bulk_merchant_name);
    		holder.count = (TextView)convertView.findViewById(R.id.count);
    		holder.total = (TextView)convertView.findViewById(R.id.total);
    		holder.state = (ImageView)convertView.findViewById(R.id.state);
    		holder.toComment = (TextView)convertView.findViewById(R.id.to_comment);

    		holder.commentLayout = (LinearLayout)convertView.findViewById(R.id.is_comment);
    		holder.voucherLayout = (LinearLayout)convertView.findViewById(R.id.is_voucher);

    		convertView.setTag(holder);
    	}else {
    		holder = (ViewHolder)convertView.getTag();
    	}
    	imageLoadUtil.loadImage(vouchers.get(position).getImgUrl(), holder.img, true);
    	holder.name.setText(vouchers.get(position).getvName());
    	// For example, a count of 2 shows "数量：2份".
    	holder.count.setText("数量："+vouchers.get(position).getCount()+"份");
    	holder.total.setText(vouchers.get(position).getTotal());

    	// A new listener replaces the old one on each bind, so a recycled row opens the voucher it
    	// currently shows.
    	holder.toComment.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View arg0) {
    			Intent intent = new Intent();
    			intent.setClass(context, OrderCommentActivity.class);
    			// The voucher is looked up when tapped, not when bound. If the list changes in
    			// between, the same index can point to a different voucher.
    			intent.putExtra(OrderCommentActivity.COMMENT, vouchers.get(position).getDealId());
    			intent.putExtra(OrderCommentActivity.ORDERID, vouchers.get(position).getOrderId());
    			context.startActivity(intent);
    		}
    	});

    	// INVISIBLE keeps the state image's space in the layout, while GONE on voucherLayout
    	// removes that area entirely.
    	holder.state.setVisibility(View.INVISIBLE);
    	holder.commentLayout.setVisibility(View.VISIBLE);
    	holder.voucherLayout.setVisibility(View.GONE);
    	return convertView;
    }

    public final class ViewHolder {

        public ImageView img,state;

        public TextView name, count, total, toComment;

        public LinearLayout commentLayout, voucherLayout;
    }

}
