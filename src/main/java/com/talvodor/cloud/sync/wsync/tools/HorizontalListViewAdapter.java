/*
 * Feeds a horizontal strip of text cells, one per string, through the BaseAdapter contract. The
 * cell width is fixed in the constructor from the screen width and the number of strings. Each
 * getView call recycles the row through the tagged ViewHolder and paints it. setSelectItem stores
 * one index that getView draws with blue text and a border, while every other row gets gray text
 * and the background it was inflated with.
 */
package com.talvodor.cloud.sync.wsync.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class HorizontalListViewAdapter extends BaseAdapter {
   
    private Context context;
    private int width;
    /**
     * Reassigned on every getView call, so it only refers to the row currently being filled.
     */
    ViewHolder holder;
    private String []strings;
    /**
     * Positions start at 0, so -1 means no row is selected.
     */
    private int selectItem=-1;

    public HorizontalListViewAdapter(Context context, String[]strings){
        this.context = context;
        // With a null context, strings is never stored and width stays 0.
        if(context!=null){
            this.strings=strings;
            // Five or more strings each get a quarter of the screen; on a 1080 px screen that is
            // 270 px, so the strip scrolls. Three strings get 1080 / 3 = 360 px and exactly fill
            // it.
            if(strings.length>4){
                width = QMUIDisplayHelper.getScreenWidth(context) / 4;
            }else{
                width = QMUIDisplayHelper.getScreenWidth(context) / strings.length;
            }
        }

    }
    @Override
    public int getCount() {
        return strings.length;
    }

    @Override
    public Object getItem(int i) {
        return strings[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if(view==null){
            view=View.inflate(context, R.layout.panel_item_horizontallistview,null);
            holder=new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }
        // The cast assumes the text view's parent in the item layout is a LinearLayout.
        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)holder.tv.getLayoutParams();
        params.width=width;
        holder.tv.setLayoutParams(params);
        if(i==selectItem){
            holder.tv.setTextColor(Color.parseColor("#00A8E1"));
            holder.tv.setTextSize(14);
            view.setBackground( view.getResources().getDrawable(R.drawable.textview_border_1));
        }else{
            holder.tv.setTextColor(Color.parseColor("#999999"));
            // bg is the background captured when the holder was created, so a recycled row that
            // showed the selection border gets its original look back.
            view.setBackground(holder.bg);
            holder.tv.setTextSize(14);
        }
        holder.tv.setText(strings[i]);
        return view;
    }
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
    static  class ViewHolder{
        @BindView(R.id.horizontallis_tv)
        TextView tv ;
        @BindView(R.id.horizontallis_rl)
        LinearLayout rl ;
        Drawable bg;
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            bg = view.getBackground();
        }

    }
}
