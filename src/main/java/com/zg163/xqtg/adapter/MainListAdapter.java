/*
 * Adapter for the list of Bulk deals. Each row shows an image, name, brief, current price,
 * struck-through original price and buyer count. Rows are recycled through a ViewHolder in the
 * tag. One-time setup, the background and the strike-through flag, happens only when a row is
 * inflated, and the item text is rewritten on every call. For example, an original price of "50"
 * and a buy count of 12 display as "50元" and "12人".
 */
package com.zg163.xqtg.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zg163.xqtg.R;
import com.zg163.xqtg.model.Bulk;
import com.zg163.xqtg.utils.ImageLoadUtil;

import java.util.List;

public class MainListAdapter extends BaseAdapter{

	 private Context context;
	    
	 private List<Bulk> bulks;
	    
	    
		public MainListAdapter(Context context, List<Bulk> bulks){
		    this.context = context;
		    this.bulks = bulks;
		}
		
		@Override
		public int getCount() {
			return bulks.size();
		}

		@Override
		public Object getItem(int position) {
			return  bulks.get(position);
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
			    convertView = LayoutInflater.from(context).inflate(R.layout.tg_bulk_list_item, null);
			    // The background is set only on a newly inflated row; recycled rows keep it from
			    // that first setup.
			    convertView.setBackgroundResource(R.drawable.list_item_selected);
                holder.img = (ImageView)convertView.findViewById(R.id.bulk_img);
                holder.title = (TextView)convertView.findViewById(R.id.bulk_name1);
                holder.titlesub = (TextView)convertView.findViewById(R.id.bulk_name2);
                holder.bulkprice = (TextView)convertView.findViewById(R.id.bulk_price);
                holder.price = (TextView)convertView.findViewById(R.id.price);
                // Draws the original price struck through, keeping the paint's other flags.
                holder.price.getPaint().setFlags(holder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.users = (TextView)convertView.findViewById(R.id.bulk_users);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
			
			// A new ImageLoadUtil is created each time a row is bound, unlike the other adapters,
			// which hold one per adapter. loadImage runs on every bind, including recycled rows.
			new ImageLoadUtil().loadImage(bulks.get(position).getImg(), holder.img, true);
            holder.title.setText(bulks.get(position).getName());
            holder.titlesub.setText(bulks.get(position).getBrief());
            // The current price is shown as given, with no unit. Only the original price and the
            // buyer count get suffixes.
            holder.bulkprice.setText(bulks.get(position).getCurrent_price());
            holder.price.setText(bulks.get(position).getOrigin_price()+"元");
            holder.users.setText(bulks.get(position).getBuy_count()+"人");
			return convertView;
		}
		
	 public final class ViewHolder {

	        public ImageView img;

	        public TextView title,titlesub,bulkprice,price,users;

	    }

}
