/*
 * Feeds a list of Area names into single-line rows and highlights one selected row. getView
 * inflates a fresh row on every call, paints its background from pos, tags the row with its
 * position and sets the area name. setPos does not refresh the list, so callers must call
 * notifyDataSetChanged afterwards for the highlight to move.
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
import com.zg163.xqtg.model.Area;

import java.util.List;

/**
 * Left-hand area list; the row at pos gets the grey background and every other row gets white.
 */
public class AreaLeftListAdapter extends BaseAdapter{

    private Context context;
    
    private List<Area> areas;
    
    /**
     * Starts at 0, so the first row is highlighted until setPos is called.
     */
    private int pos=0;
    
	public AreaLeftListAdapter(Context context, List<Area> areas){
	    this.context = context;
	    this.areas = areas;
	}
	
	@Override
	public int getCount() {
		return areas.size();
	}

	@Override
	public Object getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.tg_bulk_pop_left_item, null);
        if(position == pos){
            convertView.setBackgroundColor(Color.parseColor("#f4f4f4")); 
        }else{
            convertView.setBackgroundColor(Color.WHITE); 
        }
        holder.title = (TextView)convertView.findViewById(R.id.cate_name);
        // The tag is the row's index, not the ViewHolder.
        convertView.setTag(position);
        holder.title.setText(areas.get(position).getName());
	    return convertView;
	}
	
	 public final class ViewHolder {

	        public TextView title;

	    }

    public void setPos(int pos) {
        this.pos = pos;
    }
  
}
