/*
 * Previews a photo whose file path arrives in the intent extra photo_path, fitted and centred on
 * the display, with one-finger panning and pinch zoom between minScale and 4x. onCreate decodes
 * the file, downsampling when it exceeds 1 MiB, and closes the screen if decoding yields nothing.
 * Otherwise it sets the fit scale from the display metrics and calls centerImage. onTouch rebuilds
 * imageMatrix from savedMatrix on each move and recentres it. The two buttons either reopen
 * ShareCameraActivity in select mode or pass the path to FileShareActivity, and both close this
 * screen.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.sdk.callback.MessageSender;
import com.talletia.ucs.ui.common.UcsActivity;

public class PhotoViewActivity extends UcsActivity implements View.OnTouchListener {
    private static final String TAG = PhotoViewActivity.class.getSimpleName();
    private ImageView imageView;
    Matrix imageMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    float minScale = 1;
    /**
     * 0 idle, 1 drag, 2 pinch; dragging needs zoomed, which only a pinch sets.
     */
    int touchMode = 0;
    PointF downPoint = new PointF();
    PointF midPoint = new PointF();
    float oldDist = 1;
    PointF startPoint = new PointF();
    PointF lastPoint = new PointF();
    boolean zoomed = false;
    private String photoPath;
    Bitmap bitmap;
    DisplayMetrics displayMetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        imageView = (ImageView) findViewById(R.id.showView);
        imageView.setOnTouchListener(this);
        photoPath = getIntent().getStringExtra("photo_path");

        // 如果图片大于1M,先压缩再加载
        double exceedSize = CommonUtils.getFileSize(photoPath) / (1024.0 * 1024.0);
        // exceedSize is in MiB. Example: a 3 MiB file gives 3.0, which is above the 1.0 threshold,
        // so the decode uses the options MessageSender.createSampleOptions builds for 3.0.
        if (exceedSize > 1.0) {
            BitmapFactory.Options options = MessageSender.createSampleOptions(exceedSize);
            bitmap = BitmapFactory.decodeFile(photoPath, options);
        } else {
            bitmap = BitmapFactory.decodeFile(photoPath);
        }

        // A failed decode leaves bitmap null; the preview then closes.
        if (bitmap == null) {
            finish();
            return;
        }
        imageView.setImageBitmap(bitmap);
        displayMetrics = new DisplayMetrics();
        // displayMetrics must be filled before centerImage runs, because it reads these pixel
        // sizes as the screen bounds.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        float widthRatio = (float) displayMetrics.widthPixels / (float) bitmap.getWidth();
        float heightRatio = (float) displayMetrics.heightPixels / (float) bitmap.getHeight();
        // Example: a 1080x1920 display and a 3000x4000 bitmap give 0.36 and 0.48, so minScale is
        // 0.36; for a bitmap smaller than the display minScale stays 1.
        float newScale = Math.min(widthRatio, heightRatio);
        if (newScale < 1) {
            minScale = newScale;
        }
        imageMatrix.postScale(minScale, minScale);


        centerImage();

        imageView.setImageMatrix(imageMatrix);

        imageView.setScaleType(ImageView.ScaleType.MATRIX);

    }

    @Override
    protected void onDestroy() {
        // PhotoViewRecycleTask receives this activity and runs on its own thread, so onDestroy
        // does not wait for it.
        Thread thread = new Thread(new PhotoViewRecycleTask(this));
        thread.start();
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            startPoint.set(event.getX(), event.getY());
            // savedMatrix is the gesture's starting matrix and drags are measured from downPoint,
            // so each move replaces the previous offset rather than adding to it.
            savedMatrix.set(imageMatrix);
            downPoint.set(event.getX(), event.getY());
            if (zoomed) {
                touchMode = 1;
            }
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            oldDist = spacing(event);
            // The 10-pixel minimum keeps oldDist from being near zero when it later divides
            // newDist.
            if (spacing(event) > 10) {
                savedMatrix.set(imageMatrix);
                midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                touchMode = 2;
                zoomed = true;
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP:
            touchMode = 0;
            float dist = (float) Math.sqrt((lastPoint.x - startPoint.x) * (lastPoint.x - startPoint.x)
                    + (lastPoint.y - startPoint.y) * (lastPoint.y - startPoint.y));
            break;
        case MotionEvent.ACTION_MOVE:
            lastPoint.set(event.getX(), event.getY());
            if (touchMode == 1) { // 图片拖动
                imageMatrix.set(savedMatrix);
                imageMatrix.postTranslate(event.getX() - downPoint.x, event.getY() - downPoint.y);
            } else if (touchMode == 2) {
                float newDist = spacing(event);
                if (newDist > 10f) {
                    imageMatrix.set(savedMatrix);
                    float scale = (newDist / oldDist);
                    imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                }
            }
            break;
        }
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // After a pinch, reaching minScale or below resets to a pure scale matrix and clears
        // zoomed. The 4x cap tests the scale read before that reset and reverts to the matrix from
        // pinch start. Example: starting at 1.0 and spreading the fingers to 4.2 times oldDist
        // returns the zoom to 1.0.
        if (touchMode == 2) {
            if (values[0] <= minScale) {
                imageMatrix.setScale(minScale, minScale);
                zoomed = false;
            } else {
                zoomed = true;
            }
            if (values[0] >= 4) {
                imageMatrix.set(savedMatrix);
            }
        }
        centerImage();
        imageView.setImageMatrix(imageMatrix);
        return true;
    }

    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Translates the mapped bitmap bounds per axis: an axis smaller than the display is centred,
     * otherwise a gap at the top or left is closed first, then one at the bottom or right.
     * Example: a 1600-tall image with top 100 on a 1920 display gets deltaY = (1920 - 1600) / 2 -
     * 100 = 60.
     */
    private void centerImage() {
        Matrix m = new Matrix();
        m.set(imageMatrix);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(rect);

        float height = rect.height();
        float width = rect.width();

        float deltaX = 0, deltaY = 0;

        int center = displayMetrics.heightPixels;
        if (height < center) {
            deltaY = (center - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < center) {
            deltaY = imageView.getHeight() - rect.bottom;
        }

        center = displayMetrics.widthPixels;
        if (width < center) {
            deltaX = (center - width) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < center) {
            deltaX = center - rect.right;
        }
        imageMatrix.postTranslate(deltaX, deltaY);
    }


    /**
     * Both buttons start the next screen and finish this one; btn_share passes the photo path
     * along with msgType 1.
     */
    public void doBtnAction(View view) {
        Intent intent;
        switch (view.getId()) {
        case R.id.btn_photo_repeat:
            intent = new Intent();
            intent.setClass(this, ShareCameraActivity.class);
            intent.putExtra("select_mode", true);
            startActivity(intent);
            finish();
            break;
        case R.id.btn_share:
            intent = new Intent();
            intent.setClass(this, FileShareActivity.class);
            intent.putExtra("filePath", photoPath);
            intent.putExtra("msgType", 1);
            startActivity(intent);
            // 关掉当前界面
            finish();
            break;
        default:
            break;
        }
    }
    @Override
    public void onBackPressed() {
        // Exit uses the zoom_out animation with no enter animation.
        overridePendingTransition(0, R.anim.zoom_out);
        finish();
    }

}
