/*
 * Binds a list of Voucher objects to list rows. The isComment flag picks one of two row layouts
 * and which inner section shows, and isUnused picks which count field and whether the send button
 * appear. Each bind fills the image, name, count, total, number and password, and chooses a state
 * icon from the voucher's state code. The comment action opens OrderCommentActivity with the
 * voucher's deal id. The send action opens a dialog that passes a text of name, number and
 * password to Wechat or QQ through ShareSDK, or to the SMS app.
 */
package com.zg163.xqtg.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.zg163.xqtg.R;
import com.zg163.xqtg.activity.user.OrderCommentActivity;
import com.zg163.xqtg.model.Voucher;
import com.zg163.xqtg.utils.ImageLoadUtil;
import com.zg163.xqtg.utils.LogUtil;

import java.util.HashMap;
import java.util.List;

public class VouchersAdapter extends BaseAdapter{

    /**
     * Held by reference; getCount, getItem and getView all read this same list.
     */
    private List<Voucher> vouchers;
    private Context context;
    /**
     * One loader is created per adapter and shared by every row it binds.
     */
    private ImageLoadUtil imageLoadUtil;
    /**
     * Set only in the constructor, so every row of one adapter comes from the same layout and
     * recycled rows always match.
     */
    private boolean isComment;
    private boolean isUnused = false;

    public VouchersAdapter (Context context, List<Voucher> vouchers,boolean isComment,boolean isUnused) {
        this.context = context;
        this.vouchers = vouchers;
        this.isComment = isComment;
        this.isUnused = isUnused;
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
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A new row is inflated once and its child views are cached in a ViewHolder stored as the
        // tag. A recycled convertView reuses that holder, which avoids repeated findViewById
        // calls.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            if(isComment) {
                convertView = mInflater.inflate(R.layout.vouchers_list_item, null);
            } else {
                convertView = mInflater.inflate(R.layout.unuse_list_item, null);
            }
            convertView.setBackgroundResource(R.drawable.list_item_selected); 
            holder.img = (ImageView) convertView.findViewById(R.id.voucher_img);
            holder.name = (TextView) convertView.findViewById(R.id.bulk_merchant_name);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.count01 = (TextView) convertView.findViewById(R.id.count01);
            holder.total = (TextView) convertView.findViewById(R.id.total);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.pword = (TextView) convertView.findViewById(R.id.pword);
            holder.state = (ImageView) convertView.findViewById(R.id.state);
            holder.toComment = (TextView) convertView.findViewById(R.id.to_comment);
            holder.sendToFriend = (TextView) convertView.findViewById(R.id.send_to_friend);
            holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.is_comment);
            holder.voucherLayout = (LinearLayout) convertView.findViewById(R.id.is_voucher);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // count and count01 get the same text below, and only visibility differs: unused mode
        // shows count01 and the send button, any other mode shows count.
        if(isUnused) {
        	holder.count.setVisibility(View.GONE);
        } else {
        	holder.count01.setVisibility(View.GONE);
        	holder.sendToFriend.setVisibility(View.GONE);
        }

        final Voucher voucher = vouchers.get(position);
        imageLoadUtil.loadImage(voucher.getImgUrl(), holder.img, true);
        holder.name.setText(voucher.getvName());
        holder.count.setText("数量："+voucher.getCount()+"份");
        holder.count01.setText("数量："+voucher.getCount()+"份");
        holder.total.setText(voucher.getTotal());
        holder.num.setText(voucher.getvNum());
        holder.pword.setText(voucher.getvPassword());
        // Listeners are set again on every bind, so a recycled row acts on its current position
        // and voucher, both captured as finals.
        holder.toComment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, OrderCommentActivity.class);
                intent.putExtra(OrderCommentActivity.COMMENT,vouchers.get(position).getDealId());
                context.startActivity(intent);
            }

        });
        
        holder.sendToFriend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	// For name "A", number "123" and password "456", the shared text is "A 券号：123
            	// 密码：456".
            	initDialog(voucher.getvName()+" 券号："+voucher.getvNum()+" 密码："+voucher.getvPassword());
            }
            
        });
        
        // State "1" shows the used icon and "2" the overdue icon. Any other value, such as "0",
        // falls through to the unused icon.
        String state = vouchers.get(position).getState();
        if(state.equals("1")) {
            holder.state.setBackgroundResource(R.drawable.used);
        } else if(state.equals("2")) {
            holder.state.setBackgroundResource(R.drawable.overdue);
        } else {
            holder.state.setBackgroundResource(R.drawable.unused);
        }
        // Both inner layouts are set on every bind, so a recycled row never keeps the other mode's
        // visibility.
        if(isComment) {
            holder.commentLayout.setVisibility(View.VISIBLE);
            holder.voucherLayout.setVisibility(View.GONE);
        } else {
            holder.commentLayout.setVisibility(View.GONE);
            holder.voucherLayout.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    
    /**
     * Reassigned on each initDialog call. The option listeners dismiss through this field, which
     * refers to the dialog most recently built.
     */
    private Dialog dialogMessage;
    private View dialogMessageView;
    
    /**
     * Calls ShareSDK.initSDK on every call, then builds a fresh dialog from dialog_send with three
     * options. Each option dismisses the dialog first and then sends the same text.
     */
    private void initDialog(final String text) {
        ShareSDK.initSDK(context);
        dialogMessage = new Dialog(context, R.style.CustomDialogStyle);
        dialogMessageView = View.inflate(context, R.layout.dialog_send, null);
        LinearLayout sendWx = (LinearLayout) dialogMessageView.findViewById(R.id.send_wx);
        LinearLayout sendQq = (LinearLayout) dialogMessageView.findViewById(R.id.send_qq);
        LinearLayout sendDx = (LinearLayout) dialogMessageView.findViewById(R.id.send_dx);
        sendWx.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogMessage.dismiss();
                // Shares as plain text through the Wechat platform. The listener only logs the
                // error, completion or cancel outcome.
                Wechat.ShareParams sp = new Wechat.ShareParams();
                sp.setShareType(Platform.SHARE_TEXT);
                sp.setText(text);
                Platform wx = ShareSDK.getPlatform (Wechat.NAME);
                wx.setPlatformActionListener(new PlatformActionListener() {
                    
                    @Override
                    public void onError(Platform arg0, int arg1, Throwable arg2) {
                        LogUtil.e("", "失败3333333333333333" + arg2.toString());
                        
                    }
                    
                    @Override
                    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                        LogUtil.e("", "成功11111111111111111");
                        
                    }
                    
                    @Override
                    public void onCancel(Platform arg0, int arg1) {
                        LogUtil.e("", "取消2222222222222222222");
                    }
                });
                wx.share(sp);
            }

        });
        
        sendQq.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogMessage.dismiss();
                // Same plain-text flow as Wechat, through the QQ platform.
                QQ.ShareParams sp = new QQ.ShareParams();
                sp.setShareType(Platform.SHARE_TEXT);
                sp.setText(text);
                Platform qq = ShareSDK.getPlatform (QQ.NAME);
                qq.setPlatformActionListener(new PlatformActionListener() {
                    
                    @Override
                    public void onError(Platform arg0, int arg1, Throwable arg2) {
                        LogUtil.e("", "失败3333333333333333" + arg2.toString());
                        
                    }
                    
                    @Override
                    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                        LogUtil.e("", "成功11111111111111111");
                        
                    }
                    
                    @Override
                    public void onCancel(Platform arg0, int arg1) {
                        LogUtil.e("", "取消2222222222222222222");
                    }
                });
                qq.share(sp);
            }

        });
        
        sendDx.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogMessage.dismiss();
                // An "smsto:" URI with no number opens the messaging app with the body filled in,
                // and the user picks the recipient there.
                Uri uri = Uri.parse("smsto:");
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                it.putExtra("sms_body", text);
                context.startActivity(it);
            }

        });
        
        // The content view is set after all three listeners are attached, and only then is the
        // dialog shown.
        dialogMessage.setContentView(dialogMessageView);
        dialogMessage.show();
    }

    /**
     * Cached child views of one row, kept as the row view's tag.
     */
    public final class ViewHolder{
        public ImageView img;
        public TextView name;
        public TextView toComment;
        public TextView count;
        public TextView count01;
        public TextView total;
        public TextView num;
        public TextView pword;
        public ImageView  state;
        public TextView sendToFriend;
        public LinearLayout commentLayout;
        public LinearLayout voucherLayout;

    }

}
