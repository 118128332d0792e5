/*
 * Draws each Account row in a recycler list: avatar, display name, a short status label and a
 * number. setSubStatData stores a list of SubStatus entries and passes the accounts to the base
 * adapter. bindData then picks the row style from the account fields. For bound (isswitch 1)
 * accounts whose atype is not 2, it looks up a SubStatus by device id to fill in the online text
 * and the number. A row whose nickname equals the configured getPageSyncS9 value is drawn as a
 * placeholder and skips all status logic.
 */
package com.talvodor.cloud.sync.wsync.links.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseRecyclerListAdapter;
import com.talvodor.cloud.sync.base.RecyclerViewHolder;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.entity.SubStatus;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.List;

public class SyncAccountAdapter extends BaseRecyclerListAdapter<Account> {

    /**
     * Holds the statuses from the last setSubStatData call. It is null until that call, so
     * bindData checks for null and empty before searching it.
     */
    private  List<SubStatus> subList;
    private  String TAG=getClass().getSimpleName();
    private Context mContext;

    public SyncAccountAdapter(Context context, List<Account> list) {
        super(context, list);
        mContext=context;
    }

    /**
     * The status list is assigned before setData, so a rebind started by setData reads the new
     * statuses.
     */
    public void setSubStatData(List<SubStatus> subStatData,List<Account> data){
        this.subList=subStatData;
        setData(data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.panel_item_account;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, Account item) {
        QMUIRadiusImageView item_account_icon = (QMUIRadiusImageView) holder.getImageView(R.id.item_account_icon);
        TextView  item_account_name = holder.getTextView(R.id.item_account_name);
        TextView  item_account_isonline = holder.getTextView(R.id.item_account_isonline);
        TextView  mTvNumber = holder.getTextView(R.id.mTvNumber);
        // Row views are reused across positions, so both labels are blanked first. Branches below
        // that set no label then show nothing rather than a previous row's text.
        item_account_isonline.setText("");
        mTvNumber.setText("");

        // A name of 9 or more characters goes through CommonUtil.curText with 8 and is written
        // back onto the Account. The change stays on the list item and comes before the
        // placeholder comparison.
        if (item.getNikename()!=null&&item.getNikename().length()>=9){
            item.setNikename(CommonUtil.curText(item.getNikename(),8));
        }

        if(item.getNikename()!=null&&item.getNikename().equals(SHARED.APPCONFIG().getPageSyncS9())){
            item_account_name.setText(item.getNikename());
            // Clearing cancels any Glide load still headed for this reused view, so a late avatar
            // cannot replace the placeholder icon.
            Glide.with(mContext).clear(item_account_icon);
            item_account_icon.setImageResource(R.drawable.icon_addpic);
            item_account_icon.setBorderColor(holder.itemView.getResources().getColor(R.color.qmui_config_color_gray_8));
            return;
        }
        String icourl= item.getAvatar();
        if(!TextUtils.isEmpty(icourl)) {
            Glide.with(mContext).load(icourl).into(item_account_icon);
        }else {
            // The same clear is done before a fallback icon is set: atype 1 gets wx_sharefriend
            // and every other type gets weibo_ico.
            Glide.with(mContext).clear(item_account_icon);
            if(item.getAtype()==1) {
                item_account_icon.setImageDrawable(holder.itemView.getResources().getDrawable(R.mipmap.wx_sharefriend));
            }else{
                item_account_icon.setImageDrawable(holder.itemView.getResources().getDrawable(R.mipmap.weibo_ico));
            }
        }


        // A non-empty account name is shown in place of the nickname.
        String  nikename = item.getNikename();
        if(!TextUtils.isEmpty(item.getAccountname())){
            nikename = item.getAccountname();
        }

        if(item.getAtype()==2){
            if(item.getUserid()==0)
                item_account_isonline.setText("");
            // lastruntime is compared with the clock in milliseconds. A time at or before now
            // counts as expired, and the icon is drawn with color matrix 0.
            if(System.currentTimeMillis() >= item.getLastruntime()){//已过期
                item_account_isonline.setText(CommonUtil.getFormatItemColor("过期",R.color.app_color_theme_1));
                item_account_icon.setBorderWidth(4);
                CommonUtil.setImageViewColorMatrix(item_account_icon,0);
                item_account_icon.setBorderColor(holder.itemView.getResources().getColor(R.color.qmui_config_color_gray_8));
            }else if((System.currentTimeMillis()+7*24*3600*1000) >= item.getLastruntime()){
                item_account_isonline.setText(CommonUtil.getFormatItemColor("即将",R.color.weibo_bg));
                item_account_icon.setBorderWidth(4);
                CommonUtil.setImageViewColorMatrix(item_account_icon,0);
                item_account_icon.setBorderColor(holder.itemView.getResources().getColor(R.color.weibo_bg));
            }
            item_account_name.setText(CommonUtil.getFormatItemColor(nikename,R.color.qmui_config_color_50_pure_black));
        }else{
            if(item.getIsswitch()==1){
                item_account_name.setText(CommonUtil.getFormatItemColor(nikename,R.color.qmui_config_color_50_pure_black));
                item_account_icon.setBorderWidth(1);
                // A device id counts as linked only when it is longer than 20 characters, so a
                // shorter non-empty id falls to the not-linked branch.
                if(!TextUtils.isEmpty(item.getDevicedid())&&item.getDevicedid().length()>20){//已关联
                    if(item.getSync()==1){//开启
                        // Linked with sync on is the only bound case that sets no status label,
                        // which leaves the label free for the online text from subList below.
                        item_account_icon.setBorderWidth(15);
                        CommonUtil.setImageViewColorMatrix(item_account_icon,100);
                        item_account_name.setText(CommonUtil.getFormatItemColor(nikename,R.color.qmui_config_color_gray_6));
                    }else{//关闭
                        item_account_isonline.setText(CommonUtil.getFormatItemColor("关闭中",R.color.qmui_config_color_gray_6));
                        item_account_icon.setBorderWidth(15);
                        CommonUtil.setImageViewColorMatrix(item_account_icon,0);
                        item_account_icon.setBorderColor(holder.itemView.getResources().getColor(R.color.weibo_bg));
                        item_account_name.setText(CommonUtil.getFormatItemColor(nikename,R.color.qmui_config_color_gray_7));
                    }
                }else{//未关联
                    item_account_isonline.setText(CommonUtil.getFormatItemColor("未关联",R.color.radiusImageView_selected_mask_color));
                    item_account_name.setText(CommonUtil.getFormatItemColor(nikename,R.color.qmui_config_color_gray_7));
                    CommonUtil.setImageViewColorMatrix(item_account_icon,0);
                    item_account_icon.setBorderWidth(15);
                    item_account_icon.setBorderColor(holder.itemView.getResources().getColor(R.color.qmui_config_color_gray_8));
                }


                // Only the first SubStatus with an equal device id is used. Its online text is
                // written only while the label is still blank, so the closed and not-linked labels
                // above take precedence. The number is written on every match.
                if(subList!=null&&subList.size()>0&&item.getDevicedid()!=null){
                    for (SubStatus s:subList){
                        if(item.getDevicedid().equals(s.getDeviceId())){
                            if(TextUtils.isEmpty(item_account_isonline.getText().toString().trim())){
                                // Online 1 shows getTxtOnline in green; any other value shows it
                                // in the mask color.
                                if(s.getOnline()==1){
                                    item_account_isonline.setText(CommonUtil.getFormatItemColor(s.getTxtOnline(),R.color.app_color_green));
                                }else{
                                    item_account_isonline.setText(CommonUtil.getFormatItemColor(s.getTxtOnline(),R.color.radiusImageView_selected_mask_color));
                                }
                            }
                            mTvNumber.setText(s.getTxtNumber());
                            break;
                        }
                    }
                }
            }else if(item.getIsswitch()==0){//未绑定
                item_account_isonline.setText(CommonUtil.getFormatItemColor("未绑定",R.color.radiusImageView_selected_mask_color));
                item_account_name.setText(CommonUtil.getFormatItemColor(nikename,R.color.qmui_config_color_gray_7));
                CommonUtil.setImageViewColorMatrix(item_account_icon,0);
                item_account_icon.setBorderWidth(15);
                item_account_icon.setBorderColor(holder.itemView.getResources().getColor(R.color.qmui_config_color_gray_8));
            }
        }
    }
}
