package com.talvodor.cloud.sync.qrcode.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.qrcode.Constants;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.InputStream;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码扫描: takes a photo with the device's camera app or picks an image, decodes the QR code in
 * it with ZXing and returns its text as {@link Constants#INTENT_EXTRA_KEY_QR_SCAN} (RESULT_OK).
 * Back returns RESULT_CANCELED.
 */
public class CaptureActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();
    private static final int REQ_TAKE_PHOTO = 1;
    private static final int REQ_PICK_IMAGE = 2;
    /** Longest side a picked image is scaled down to before decoding. */
    private static final int MAX_DECODE_SIZE = 1280;

    private ImageView mIvPreview;
    private TextView mTvHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setTitle("扫一扫");
        topBar.addLeftBackImageButton().setOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
        mIvPreview = findViewById(R.id.capture_preview);
        mTvHint = findViewById(R.id.capture_hint);
        findViewById(R.id.capture_take_photo).setOnClickListener(v -> takePhoto());
        findViewById(R.id.capture_pick_image).setOnClickListener(v -> pickImage());
    }

    private void takePhoto() {
        try {
            startActivityForResult(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), REQ_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            mTvHint.setText("没有可用的相机, 请从相册选择");
        }
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "选择二维码图片"), REQ_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            mTvHint.setText("没有可用的相册");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQ_TAKE_PHOTO) {
            // Without an output file the camera app hands back the photo in "data".
            Bundle extras = data.getExtras();
            Object photo = extras != null ? extras.get("data") : null;
            if (photo instanceof Bitmap) {
                bitmap = (Bitmap) photo;
            }
        } else if (requestCode == REQ_PICK_IMAGE) {
            bitmap = loadBitmap(data.getData());
        }
        if (bitmap == null) {
            mTvHint.setText("图片读取失败, 请重试");
            return;
        }
        mIvPreview.setImageBitmap(bitmap);
        String text = decodeBitmap(bitmap);
        if (text == null) {
            mTvHint.setText("没有识别到二维码, 请重试");
            return;
        }
        returnResult(text);
    }

    private void returnResult(String text) {
        Intent result = new Intent();
        result.putExtra(Constants.INTENT_EXTRA_KEY_QR_SCAN, text);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /**
     * Reads an image scaled down so that its longest side is at most MAX_DECODE_SIZE.
     */
    private Bitmap loadBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_DECODE_SIZE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The text of the QR code (or other 2D/1D code) in the bitmap, or null when none is found.
     */
    public static String decodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decodePixels(pixels, width, height);
    }

    /**
     * Decodes ARGB pixels: first with the hybrid binarizer, then with the global histogram one,
     * which does better on small or blurred images.
     */
    public static String decodePixels(int[] pixels, int width, int height) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE,
                BarcodeFormat.DATA_MATRIX, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13));
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            reader.reset();
        }
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
