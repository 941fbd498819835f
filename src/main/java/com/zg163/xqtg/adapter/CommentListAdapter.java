/*
 * Renders Comment entries as review rows: user name, a rating word, time, text, merchant reply and
 * up to three thumbnail images. Every call inflates a new row and a new ViewHolder, so the
 * visibility changes made below always start from the layout defaults. Tapping any thumbnail opens
 * ShowPictureActivity with that comment's whole image list. All rows share the single
 * ImageLoadUtil created in the constructor.
 */
package com.zg163.xqtg.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zg163.xqtg.R;
import com.zg163.xqtg.activity.tg.ShowPictureActivity;
import com.zg163.xqtg.model.Comment;
import com.zg163.xqtg.utils.ImageLoadUtil;
import com.zg163.xqtg.utils.XiQintgUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter{

    private Context context;

    private ImageLoadUtil imageLoadUtil;

    private List<Comment> comments;

    public CommentListAdapter(Context context, List<Comment> comments){
        this.context = context;
        this.comments = comments;
        imageLoadUtil = new ImageLoadUtil();
    }
    
    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the three click listeners can capture the comment for this row.
        final Comment comment = comments.get(position);
        ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.bulk_detail_comment_item, null);
        holder.userName = (TextView)convertView.findViewById(R.id.user_name);
        holder.rate = (TextView)convertView.findViewById(R.id.rate);
        holder.creatTime = (TextView)convertView.findViewById(R.id.creat_time);
        holder.content = (TextView)convertView.findViewById(R.id.content);
        holder.response = (TextView)convertView.findViewById(R.id.merchant_response);
        holder.imageView1 = (ImageView)convertView.findViewById(R.id.image1);
        holder.imageView2 = (ImageView)convertView.findViewById(R.id.image2);
        holder.imageView3 = (ImageView)convertView.findViewById(R.id.image3);
        
        // The cast requires getImages to return an ArrayList at runtime. Each thumbnail sends the
        // full list, not just its own image.
        holder.imageView1.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(context, ShowPictureActivity.class);
                intent.putStringArrayListExtra(ShowPictureActivity.URLS, (ArrayList<String>)comment.getImages());
                context.startActivity(intent);
            }
        });
        holder.imageView2.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(context, ShowPictureActivity.class);
                intent.putStringArrayListExtra(ShowPictureActivity.URLS, (ArrayList<String>)comment.getImages());
                context.startActivity(intent);
            }
        });
        holder.imageView3.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(context, ShowPictureActivity.class);
                intent.putStringArrayListExtra(ShowPictureActivity.URLS, (ArrayList<String>)comment.getImages());
                context.startActivity(intent);
            }
        });
        // The bottom view is hidden in every row.
        convertView.findViewById(R.id.cbottome_view).setVisibility(View.GONE);
        convertView.setTag(holder);
        String rateString = comments.get(position).getPoint();
        String userString = comments.get(position).getUserName();
        holder.userName.setText(XiQintgUtil.doString(userString));
        // Maps the point string to a rating word: "1" gives 差评, "3" gives 中评, and any other value,
        // such as "5" or "2", gives 好评. The point must not be null, or equals throws.
        if (rateString.equals("1")) {
            rateString = "差评";
        }else if (rateString.equals("3")) {
            rateString = "中评";
        }else{
            rateString = "好评";
        }
        holder.rate.setText(rateString);
       
        holder.creatTime.setText(comments.get(position).getCreatTime());
        holder.content.setText(comments.get(position).getTitle());
        if (comments != null && !(comments.get(position).equals(""))) {
            holder.response.setText(comments.get(position).getResponse());
        }else{
            holder.response.setVisibility(View.GONE);
        }
        //load images
        int size = comments.get(position).getImages().size();
        // Shows at most the first three images and hides the unused views. With size 2, image1 and
        // image2 load and image3 is GONE. With size 0, all three are hidden. Images past the third
        // still reach ShowPictureActivity through the click listeners.
        if (size >= 3) {
            imageLoadUtil.loadImage(comments.get(position).getImages().get(0), holder.imageView1,true);
            imageLoadUtil.loadImage(comments.get(position).getImages().get(1), holder.imageView2,true);
            imageLoadUtil.loadImage(comments.get(position).getImages().get(2), holder.imageView3,true);
        }else if (size == 2) {
            imageLoadUtil.loadImage(comments.get(position).getImages().get(0), holder.imageView1,true);
            imageLoadUtil.loadImage(comments.get(position).getImages().get(1), holder.imageView2,true);
            holder.imageView3.setVisibility(View.GONE);
        } else if(size == 1){
            imageLoadUtil.loadImage(comments.get(position).getImages().get(0), holder.imageView1,true);
            holder.imageView2.setVisibility(View.GONE);
            holder.imageView3.setVisibility(View.GONE);
        } else {
            holder.imageView1.setVisibility(View.GONE);
            holder.imageView2.setVisibility(View.GONE);
            holder.imageView3.setVisibility(View.GONE);
        }
        
        // This check decides the reply's final text and visibility. A null response, an empty
        // response and the literal string "null" are all treated as having no reply.
        if(comment.getResponse() == null || comment.getResponse().equals("") || comment.getResponse().equals("null")){
            holder.response.setVisibility(View.GONE);
        }else{
            holder.response.setText("商家回复:"+comment.getResponse());
            
            SpannableStringBuilder builder = new SpannableStringBuilder(holder.response.getText().toString());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.title_blue));
            // Characters 0 to 5 are exactly the prefix "商家回复:" (four characters plus the colon),
            // so only the label is colored blue and the reply text keeps its default color.
            builder.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.response.setText(builder);
        }
        return convertView;
    }

     public final class ViewHolder {

            public ImageView imageView1,imageView2,imageView3;

            public TextView userName,rate,creatTime,content,response;

        }
     
}
