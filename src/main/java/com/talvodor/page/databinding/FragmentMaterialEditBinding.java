package com.talvodor.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talvodor.page.R;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;

/**
 * Typed references for fragment_material_edit: a new material's title, text and images, and submit.
 */
public final class FragmentMaterialEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final MultiLineEditText etMaterialContent;

  @NonNull
  public final MaterialEditText etMaterialTitle;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView tvImageCount;

  private FragmentMaterialEditBinding(@NonNull LinearLayout rootView, @NonNull Button btnSubmit,
      @NonNull MultiLineEditText etMaterialContent, @NonNull MaterialEditText etMaterialTitle,
      @NonNull ImageView ivImage, @NonNull TextView tvImageCount) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.etMaterialContent = etMaterialContent;
    this.etMaterialTitle = etMaterialTitle;
    this.ivImage = ivImage;
    this.tvImageCount = tvImageCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMaterialEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_material_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMaterialEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_submit;
      Button btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.et_material_content;
      MultiLineEditText etMaterialContent = rootView.findViewById(id);
      if (etMaterialContent == null) {
        break missingId;
      }

      id = R.id.et_material_title;
      MaterialEditText etMaterialTitle = rootView.findViewById(id);
      if (etMaterialTitle == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = rootView.findViewById(id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tv_image_count;
      TextView tvImageCount = rootView.findViewById(id);
      if (tvImageCount == null) {
        break missingId;
      }

      return new FragmentMaterialEditBinding((LinearLayout) rootView,
          btnSubmit, etMaterialContent, etMaterialTitle, ivImage, tvImageCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
