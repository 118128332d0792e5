/*
 * Inflates a layout holding an image and a delete button into itself. The image is exposed for
 * loading, a click handler can be set on the delete button, the button can be hidden, and the
 * image can be resized.
 */
package com.talvodor.cloud.sync.wsync.bigdata;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvodor.cloud.sync.R;

public class DeleteImageView  extends RelativeLayout {

    private ImageView mIv_delete;
    private ImageView mImg;

    public DeleteImageView(Context context){
        this(context , null);
    }

    public DeleteImageView(Context context, AttributeSet attrs){
        this(context, attrs , 0);
    }

    public DeleteImageView(Context context,AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates with this view as the root, so the layout's children become children of this
        // view; every constructor ends here.
        View view = inflater.inflate(R.layout.btn_delete_view,this);
        mImg = view.findViewById(R.id.iv_img);
        mIv_delete = view.findViewById(R.id.iv_delete);
    }

    public ImageView getImg() {
        return mImg;
    }

    public void setDeleteListener(OnClickListener listener){
        mIv_delete.setOnClickListener(listener);
    }

    public void setIvDelVisibilityHide() {
        // GONE rather than INVISIBLE, so the button takes up no space; no method here shows it
        // again.
        mIv_delete.setVisibility(GONE);
    }

    public void setImageViewWH(int w, int h){
        // The cast uses RelativeLayout.LayoutParams, so the image must sit directly inside a
        // RelativeLayout; w and h are in pixels or are layout constants such as MATCH_PARENT.
        LayoutParams layoutParams = (LayoutParams)mImg.getLayoutParams();
        layoutParams.width=w;
        layoutParams.height=h;
        mImg.setLayoutParams(layoutParams);
    }
}
