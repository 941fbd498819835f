/*
 * Adapter for the list of Type entries. Recycled rows are reused through a ViewHolder kept in the
 * row tag. A null or empty name shows "全部", the name "全部" is shown as is, and any other name gets
 * its count in parentheses. getTypes returns the backing list itself, not a copy.
 */
package com.zg163.xqtg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zg163.xqtg.R;
import com.zg163.xqtg.model.Type;
import com.zg163.xqtg.utils.LogUtil;

import java.util.List;

public class CateRightListAdapter extends BaseAdapter{
    private Context context;
    
    private List<Type> types;
	public CateRightListAdapter(Context context, List<Type> types){
	    this.context = context;
	    this.types = types;
	}
	
	@Override
	public int getCount() {
	    return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder;
	    // Only a null convertView inflates a new row and caches its TextView in the holder. A
	    // recycled row returns its holder from the tag, which is why the text below is set on
	    // every call.
	    if(convertView==null){
            holder=new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.tg_bulk_pop_right_item, null);
	        holder.title = (TextView)convertView.findViewById(R.id.cate_right_name);
	        convertView.setTag(holder);
	    }else{
	        holder = (ViewHolder)convertView.getTag();
	    }
	    // The null test comes before equals, so a missing name shows "全部" instead of throwing. For
	    // example, name "" shows "全部", while name "B" with num 3 shows "B(3)".
	    if (types.get(position).getName() == null || types.get(position).getName().equals("")) {
            holder.title.setText("全部");
        }else{
            if (types.get(position).getName().equals("全部")) {
                holder.title.setText(types.get(position).getName());
            }else{
                holder.title.setText(types.get(position).getName()+"("+types.get(position).getNum()+")");
            }
            LogUtil.e("","type title si -----------"+types.get(position).getName());
            LogUtil.e("","type title num is -----------"+types.get(position).getNum());
        }
	    return convertView;
	}
	
	 public final class ViewHolder {

	        public TextView title;

	    }
	 
	 public List<Type> getTypes() {
         return types;
     }

	
}
