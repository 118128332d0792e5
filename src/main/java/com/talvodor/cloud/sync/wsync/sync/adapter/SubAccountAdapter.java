/*
 * Binds each Account into a grid cell with an avatar, a name, a status label and a number, and
 * picks text colors, border width and a color matrix from the account's fields. setSubStatData
 * stores the latest SubStatus list and replaces the rows. bindData then matches each account to a
 * status by device id. A row whose nickname equals a config value is drawn as an add tile instead.
 */
package com.talvodor.cloud.sync.wsync.sync.adapter;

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

public class SubAccountAdapter extends BaseRecyclerListAdapter<Account> {
	private String TAG = getClass().getSimpleName();
	private Context mContext;
	private List<SubStatus> subList;
	public SubAccountAdapter(Context context, List<Account> list) {
		super(context, list);
		mContext = context;
	}

	public void setSubStatData(List<SubStatus> subList, List<Account> accountList) {
		this.subList = subList;
		setData(accountList);
	}

	@Override
	public void bindData(RecyclerViewHolder holder, int position, final Account item) {
		QMUIRadiusImageView avatarView = (QMUIRadiusImageView) holder.getImageView(R.id.item_account_icon);
		TextView nameView = holder.getTextView(R.id.item_account_name);
		TextView onlineView = holder.getTextView(R.id.item_account_isonline);
		TextView number = holder.getTextView(R.id.mTvNumber);
		// The labels are cleared first because cells are reused and later branches set them only
		// in some cases.
		onlineView.setText("");
		number.setText("");
		// Nicknames of 9 or more characters are cut with CommonUtil.curText(..., 8). The shorter
		// name is written back into the Account, so it stays after this bind.
		if (item.getNikename() != null && item.getNikename().length() >= 9) {
			item.setNikename(CommonUtil.curText(item.getNikename(), 8));
		}


		// A nickname equal to getPageSyncS9() draws the add tile. Clearing Glide first stops a
		// late image load from replacing the placeholder, and the status text stays empty.
		if (item.getNikename() != null && item.getNikename().equals(SHARED.APPCONFIG().getPageSyncS9())) {
			nameView.setText(item.getNikename());
			Glide.with(mContext).clear(avatarView);
			avatarView.setImageResource(R.drawable.icon_addpic);
			avatarView.setBorderColor(holder.itemView.getResources().getColor(R.color.qmui_config_color_gray_8));
			return;
		}
		String avatar = item.getAvatar();
		if (!TextUtils.isEmpty(avatar)) {
			Glide.with(mContext).load(avatar).into(avatarView);
		} else {
			Glide.with(mContext).clear(avatarView);
			avatarView.setImageDrawable(holder.itemView.getResources().getDrawable(R.mipmap.wechat_pyq2));
		}
		String nikename = item.getNikename();
		// When an account name is present, it is shown instead of the nickname.
		if (!TextUtils.isEmpty(item.getAccountname())) {
			nikename = item.getAccountname();
		}
		// For atype 2, now is compared in ms with lastruntime. On or past that time the label
		// reads expired. Within seven days (604,800,000 ms) it reads soon. For example, a
		// lastruntime 3 days ahead hits the second branch, and anything further out gets no label.
		if (item.getAtype() == 2) {
			if (item.getUserid() == 0) onlineView.setText("");
			if (System.currentTimeMillis() >= item.getLastruntime()) {
				onlineView.setText(CommonUtil.getFormatItemColor("过期", R.color.app_color_theme_1));
				avatarView.setBorderWidth(4);
				CommonUtil.setImageViewColorMatrix(avatarView, 0);
				avatarView.setBorderColor(holder.itemView.getResources().getColor(R.color.qmui_config_color_gray_8));
			} else if (System.currentTimeMillis() + 86400000 * 7 >= item.getLastruntime()) {
				onlineView.setText(CommonUtil.getFormatItemColor("即将", R.color.weibo_bg));
				avatarView.setBorderWidth(4);
				CommonUtil.setImageViewColorMatrix(avatarView, 0);
				avatarView.setBorderColor(holder.itemView.getResources().getColor(R.color.weibo_bg));
			}
			nameView.setText(CommonUtil.getFormatItemColor(nikename, R.color.qmui_config_color_50_pure_black));
		} else {
			// Bound accounts are split by device id: longer than 20 characters counts as linked,
			// and a linked account is then styled by its sync flag.
			if (item.getIsswitch() == 1) {
				nameView.setText(CommonUtil.getFormatItemColor(nikename, R.color.qmui_config_color_50_pure_black));
				avatarView.setBorderWidth(1);
				if (!TextUtils.isEmpty(item.getDevicedid()) && item.getDevicedid().length() > 20) {
					if (item.getSync() == 1) {
						avatarView.setBorderWidth(15);
						CommonUtil.setImageViewColorMatrix(avatarView, 2);
						nameView.setText(CommonUtil.getFormatItemColor(nikename, R.color.qmui_config_color_gray_6));
					} else
					{
						onlineView.setText(CommonUtil.getFormatItemColor("关闭中", R.color.qmui_config_color_gray_6));
						avatarView.setBorderWidth(15);
						CommonUtil.setImageViewColorMatrix(avatarView, 0);
						avatarView.setBorderColor(holder.itemView.getResources().getColor(R.color.weibo_bg));
						nameView.setText(CommonUtil.getFormatItemColor(nikename, R.color.qmui_config_color_gray_7));
					}
				} else {
					onlineView.setText(CommonUtil.getFormatItemColor("未关联", R.color.radiusImageView_selected_mask_color));
					nameView.setText(CommonUtil.getFormatItemColor(nikename, R.color.qmui_config_color_gray_7));
					CommonUtil.setImageViewColorMatrix(avatarView, 0);
					avatarView.setBorderWidth(15);
					avatarView.setBorderColor(holder.itemView.getResources().getColor(R.color.qmui_config_color_gray_8));
				}
				// The first status whose device id equals the account's sets the number. It sets
				// the label only if the earlier branches left it blank, so linked synced accounts
				// show the server's online text, while closed or unlinked accounts keep their own
				// label.
				if (subList != null && subList.size() > 0) {
					for (SubStatus sub : subList) {
						if (item.getDevicedid() != null && item.getDevicedid().equals(sub.getDeviceId())) {
							if (TextUtils.isEmpty(onlineView.getText().toString().trim())) {
								if (sub.getOnline() == 1) {
									onlineView.setText(CommonUtil.getFormatItemColor(sub.getTxtOnline(), R.color.app_color_green));
								} else {
									onlineView.setText(CommonUtil.getFormatItemColor(sub.getTxtOnline(), R.color.radiusImageView_selected_mask_color));
								}
							}
							number.setText(sub.getTxtNumber());
							break;
						}
					}
				}
			} else if (item.getIsswitch() == 0) {
				// isswitch 0 marks the cell unbound. Other isswitch values leave the labels blank.
				onlineView.setText(CommonUtil.getFormatItemColor("未绑定", R.color.radiusImageView_selected_mask_color));
				nameView.setText(CommonUtil.getFormatItemColor(nikename, R.color.qmui_config_color_gray_7));
				CommonUtil.setImageViewColorMatrix(avatarView, 0);
				avatarView.setBorderWidth(15);
				avatarView.setBorderColor(holder.itemView.getResources().getColor(R.color.qmui_config_color_gray_8));
			}
		}
	}

	@Override
	public int getItemLayoutId(int viewType) {
		return R.layout.panel_item_account;
	}
}
