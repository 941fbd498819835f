/*
 * Adapter for the list of Cate categories, with one row highlighted. The row whose index equals
 * pos gets a light grey background and every other row white. setPos changes that index, and the
 * change takes effect the next time rows are drawn. Each row shows the name followed by the count
 * in parentheses, except for the entry named "全部".
 */
package com.zg163.xqtg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zg163.xqtg.R;
import com.zg163.xqtg.model.Cate;

import java.util.List;

public class CateLeftListAdapter extends BaseAdapter{

    private Context context;
    
    private List<Cate> cates;
    
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted until setPos
     * is called.
     */
    private int pos=0;
    
	public CateLeftListAdapter(Context context, List<Cate> cates){
	    this.context = context;
	    this.cates = cates;
	}
	
	@Override
	public int getCount() {
		return cates.size();
	}

	@Override
	public Object getItem(int position) {
		return cates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    Cate c1 = cates.get(position);
	    ViewHolder holder = new ViewHolder();
        // A new row is inflated on every call and convertView is ignored, so each row's background
        // is always set fresh from pos. The tag holds the position, not the holder.
        convertView = LayoutInflater.from(context).inflate(R.layout.tg_bulk_pop_left_item, null);
        if(position == pos){
            convertView.setBackgroundColor(Color.parseColor("#f4f4f4")); 
        }else{
            convertView.setBackgroundColor(Color.WHITE); 
        }
        holder.title = (TextView)convertView.findViewById(R.id.cate_name);
        convertView.setTag(position);
        // A name of "全部" is shown alone. Any other name gets its count appended, e.g. name "A"
        // with num 5 shows "A(5)". A null name would throw here.
        if (c1.getName().equals("全部")) {
            holder.title.setText(c1.getName());
        }else{
            holder.title.setText(c1.getName()+"("+c1.getNum()+")");
        }
	    return convertView;
	}
	
	 public final class ViewHolder {

	        public TextView title;

	    }

   public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
  
}
