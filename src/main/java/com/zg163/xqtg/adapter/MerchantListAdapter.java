/*
 * Adapter for the list of Merchant entries. Each row shows the merchant image, name, address and
 * first phone number. Rows are recycled through a ViewHolder kept in the row tag. One
 * ImageLoadUtil, created in the constructor, serves every row. All shown fields are rewritten on
 * each bind, so a recycled row never keeps the previous merchant's image call or text.
 */
package com.zg163.xqtg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zg163.xqtg.R;
import com.zg163.xqtg.model.Merchant;
import com.zg163.xqtg.utils.ImageLoadUtil;

import java.util.List;

public class MerchantListAdapter extends BaseAdapter{

	private Context context;

	private ImageLoadUtil imageLoadUtil;

	private List<Merchant> merchants;

	public MerchantListAdapter(Context context, List<Merchant> merchants){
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated with a null parent, so no parent applies the root element's
			// layout_ attributes during inflation.
			convertView = LayoutInflater.from(context).inflate(R.layout.merchants_list_item, null);
			convertView.setBackgroundResource(R.drawable.list_item_selected);
			holder.img = (ImageView)convertView.findViewById(R.id.merchant_img);
			holder.name = (TextView)convertView.findViewById(R.id.bulk_merchant_name);
			holder.address = (TextView)convertView.findViewById(R.id.bulk_merchant_address);
			holder.phone1 = (TextView)convertView.findViewById(R.id.phone1);
			holder.view = convertView.findViewById(R.id.mid_view);

			convertView.setTag(holder);
		}else {
			// A recycled row already holds its view references, so only the data binding below
			// runs.
			holder = (ViewHolder)convertView.getTag();
		}
		imageLoadUtil.loadImage(merchants.get(position).getImgUrl(), holder.img, true);
		holder.name.setText(merchants.get(position).getMerchantName());
		holder.address.setText(merchants.get(position).getMerchantAddress());
		// Only the first phone is shown; a merchant without phones shows an empty phone text.
		holder.phone1.setText(merchants.get(position).getMerchantPhones().size() > 0 ? merchants.get(position).getMerchantPhones().get(0) : "");

		return convertView;
	}

	public final class ViewHolder {

		public ImageView img;

		public TextView name,address,phone1;
		
		public View view;

	}

}
