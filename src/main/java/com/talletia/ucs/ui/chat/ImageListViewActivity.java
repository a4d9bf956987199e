/*
 * Displays one image full-screen and lets the user pan and pinch-zoom it. The image comes from a
 * chat message (intent extra msgID) or, when that extra is empty, from a collection entry (extra
 * shareId). onCreate resolves the record and its FileInfo and builds a bottom menu whose items
 * depend on the source. It then starts loading the full image, on a background thread for a local
 * path and through the MessageSender otherwise, and decodes the thumbnail synchronously as a
 * placeholder. showLoadedBitmap swaps in a finished image, fits it to the screen and centres it;
 * it and onTouch share imageMatrix, savedMatrix, touchMode, zoomed and minScale, and both end by
 * running centerImage and pushing the matrix to the view.
 */
package com.talletia.ucs.ui.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.callback.MessageSender;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.sdk.entity.ShareInfo;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.BottomMenuDialog;
import com.talletia.ucs.ui.common.view.CommonDialog;

public class ImageListViewActivity extends UcsActivity implements View.OnTouchListener {
    static final String TAG = ImageListViewActivity.class.getSimpleName();
    private String imagePath;
    UcsDatabase dataManager;
    private ClientSession sdkManager;
    Message2 message;
    ShareInfo shareEntity;

    Bitmap bitmap;
    ImageView imageView;
    ProgressBar progressBar;
    Handler handler;

    Matrix imageMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    /**
     * Gesture state: 0 idle, 1 one-finger drag, 2 two-finger pinch; it is reset to 0 whenever any
     * finger lifts.
     */
    int touchMode = 0;

    PointF startPoint =  new PointF();
    PointF midPoint = new PointF();
    float oldDist = 1;
    /**
     * Lower bound for the zoom level; it stays 1 unless showLoadedBitmap finds the image larger
     * than the screen, so smaller images are never scaled up.
     */
    float minScale = 1;

    PointF downPoint = new PointF();
    PointF lastPoint = new PointF();
    /**
     * A single-finger drag starts only when this is true, that is after a pinch has left the image
     * above minScale.
     */
    boolean zoomed = false;

    private TextView collectionText;
    BottomMenuDialog morePopup;
    private MessageSender downloader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list_view);

        // The handler is passed into the MessageSender, so it has to be created first.
        handler = new ImageListHandler(this);
        downloader = new MessageSender(ImageListViewActivity.class.getName(), handler);

        dataManager = UCSApplication.getInstance().getSdkHelper();
        sdkManager = UCSApplication.getInstance().getSdkCore();

        String msgId = getIntent().getStringExtra("msgID");
        // An empty or missing msgID means the screen was opened for a collection entry; shareId
        // defaults to 0 when absent.
        if(TextUtils.isEmpty(msgId)){
            long shareId = getIntent().getLongExtra("shareId", 0);
            shareEntity = dataManager.findCollectionInfo(ClientSession.currentUser.getUserId(), shareId);
            FileInfo fileInfo = dataManager.findFileInfo(shareEntity.getFileId());
            shareEntity.setFileInfo(fileInfo);
        } else {
            // The media manager's copy is used when it has one; otherwise the stored record is
            // loaded and given the FileInfo found by its file id.
            message = sdkManager.getMediaManager().getMessage(msgId);
            if(message == null) {
                message = dataManager.findMsgRecord(msgId);
                FileInfo fileInfo = dataManager.findFileInfo(message.getFileId());
                message.setFileInfo(fileInfo);
            }
        }

        progressBar = (ProgressBar) findViewById(R.id.progressbar_loding);
        imageView = (ImageView) findViewById(R.id.showView);
        imageView.setOnTouchListener(this);

        // A null message here means the collection path was taken above, so shareEntity is the
        // source.
        if (message == null) {
            // 分享流程打开图片时候做
            morePopup = new BottomMenuDialog(this);
            morePopup.setContentView(R.layout.view_popup_contact_way_phone);
            ImageListViewClickListener shareListener = new ImageListViewClickListener(this);
            TextView shareExive = (TextView) morePopup.findViewById(R.id.contact_way_dial_phone);
            shareExive.setText(R.string.share_data);
            shareExive.setOnClickListener(shareListener);
            View cancel = morePopup.findViewById(R.id.contact_way_dial_phone_cancel_btn);
            cancel.setOnClickListener(shareListener);

            imagePath = shareEntity.getFileInfo().getThumbnailPath();
            downloadImage(shareEntity.getFileInfo().getFilePath());
        } else {

            morePopup = new BottomMenuDialog(this);
            morePopup.setContentView(R.layout.view_popup_sharegroup_settings);
            ImageListMenuClickListener menuListener = new ImageListMenuClickListener(this);
            TextView openExive = (TextView) morePopup.findViewById(R.id.popup_panel1);
            openExive.setText(R.string.share_data);
            openExive.setOnClickListener(menuListener);
            collectionText = (TextView) morePopup.findViewById(R.id.popup_panel4);
            collectionText.setText(R.string.collection);
            collectionText.setOnClickListener(menuListener);

            View cancleExive = morePopup.findViewById(R.id.popup_cancle);
            cancleExive.setOnClickListener(menuListener);

            // The forward and share panels and their dividers are hidden, leaving share_data,
            // collection and cancel in the menu.
            View transpond = morePopup.findViewById(R.id.popup_panel2);
            transpond.setVisibility(View.GONE);
            View devider2 = morePopup.findViewById(R.id.popup_devider2);
            devider2.setVisibility(View.GONE);

            View share = morePopup.findViewById(R.id.popup_panel3);
            share.setVisibility(View.GONE);
            View devider3 = morePopup.findViewById(R.id.popup_devider3);
            devider3.setVisibility(View.GONE);

            imagePath = message.getFileInfo().getThumbnailPath();
            // A non-empty path that does not contain "http" is taken as a local file and decoded
            // in the background; anything else goes through the downloader, and for group id "-1"
            // the URL is built from the file id and sender id instead of the stored path.
            if(!TextUtils.isEmpty(message.getFileInfo().getFilePath()) && !message.getFileInfo().getFilePath().contains("http")) {
                downloadImage(message.getFileInfo().getFilePath());
            } else {
                if("-1".equals(message.getGroupId())){
                    downloader.postMessageTask(MessageSender.buildDownloadUrl(message.getFileInfo().getFileId(), message.getSenderId()), message);
                } else {
                    downloader.postMessageTask(message.getFileInfo().getFilePath(),message );
                }                
            }
        }

        try {

            // The thumbnail is decoded here on the calling thread as a placeholder while the full
            // image loads; if decoding throws, onCreate returns without showing the error dialog.
            bitmap = BitmapFactory.decodeFile(imagePath);
        } catch (Exception e) {
            return;
        }
        // A null result, from no file at imagePath or undecodable data, shows a warning whose OK
        // button is handled by ImageListBackListener.
        if (null == bitmap) {
            CommonDialog webErrorDialog = new CommonDialog(this);
            webErrorDialog.setMessageResource(R.string.file_load_failed);
            webErrorDialog.setTitle(R.string.reg_dialog_title_warming);
            webErrorDialog.setPositiveButton(R.string.ok, new ImageListBackListener(this));
            webErrorDialog.show();
        } else {
            imageView.setImageBitmap(bitmap);
            // The progress bar is shown only when the placeholder was drawn.
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        // The bitmap is whichever one was stored last, thumbnail or full image; it is recycled
        // unless already recycled, and the downloader is released before the superclass teardown.
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        downloader.release();
        super.onDestroy();
    }

    /**
     * 在后台线程加载图片
     * 
     * @param filePath
     *            本地文件名
     */
    public final void downloadImage(String filePath) {
        // Each call starts a fresh thread running ImageLoadTask for the given path; nothing here
        // cancels it.
        ImageLoadTask imageTask = new ImageLoadTask(this, filePath);
        new Thread(imageTask).start();
    }

    /**
     * 显示加载完成的图片,并按屏幕大小缩放居中
     */
    void showLoadedBitmap(Bitmap loaded) {
        if (loaded != null) {
            bitmap = loaded;
            imageView.setImageBitmap(loaded);
            // Fit scale is the smaller of the two screen-to-bitmap ratios. Example: a 1080x1920
            // screen and a 2160x2880 bitmap give 0.5 and 0.667, so minScale becomes 0.5; a 540x960
            // bitmap gives 2.0 and minScale stays 1.
            float newScale = Math.min((float) UCSApplication.screenWidth / bitmap.getWidth(),
                    (float) UCSApplication.screenHeight / bitmap.getHeight());
            if (newScale < 1) {
                minScale = newScale;
            }
            // The scale is post-multiplied onto imageMatrix's current contents, then centerImage
            // adds the translation that centres the result.
            imageMatrix.postScale(minScale, minScale);
            centerImage();
            imageView.setImageMatrix(imageMatrix);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
        }
    }
    

    /**
     * Handles the back and more buttons by view id; morePopup is built on both branches of
     * onCreate, so it exists here once onCreate has run.
     */
    public void doBtnAction(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.btn_more:
            morePopup.show();
            break;
        default:
            break;
        }
    };

    /**
     * Euclidean distance between pointers 0 and 1; it is called only from two-pointer events.
     */
    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Maps the bitmap bounds through imageMatrix and translates so each axis obeys one rule: if
     * the image is smaller than the screen it is centred, otherwise a gap at the leading edge is
     * closed first, then one at the trailing edge. Example: a 540-wide image at left 100 on a 1080
     * screen gets deltaX = (1080 - 540) / 2 - 100 = 170, moving its left edge to 270.
     */
    final void centerImage() {
        if (bitmap == null) {
            return;
        }
        Matrix m = new Matrix();
        m.set(imageMatrix);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(rect);

        float height = rect.height();
        float width = rect.width();

        float deltaX = 0, deltaY = 0;

        int screenHeight = UCSApplication.screenHeight;
        if (height < screenHeight) {
            deltaY = (screenHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < screenHeight) {
            deltaY = imageView.getHeight() - rect.bottom;
        }

        int screenWidth = UCSApplication.screenWidth;
        if (width < screenWidth) {
            deltaX = (screenWidth - width) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < screenWidth) {
            deltaX = screenWidth - rect.right;
        }
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_MASK strips the pointer index, so second-finger down and up events match their
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            downPoint.set(event.getX(), event.getY());
            // savedMatrix snapshots the matrix at gesture start; ACTION_MOVE rebuilds from it plus
            // the total offset, so per-event movement does not accumulate.
            savedMatrix.set(imageMatrix);
            startPoint.set(event.getX(), event.getY());

            if (zoomed) {
                touchMode = 1;
            }
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            // A pinch starts only if the fingers are more than 10 pixels apart, which keeps
            // oldDist away from zero before it is used as a divisor.
            oldDist = spacing(event);
            if (spacing(event) > 10) {
                savedMatrix.set(imageMatrix);
                midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                touchMode = 2;
                zoomed = true;
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
        // Lifting any finger ends the gesture; the remaining finger does not drag until a new
        // ACTION_DOWN.
        case MotionEvent.ACTION_UP:
            touchMode = 0;
            float dist = (float) Math.sqrt((lastPoint.x - downPoint.x) * (lastPoint.x - downPoint.x)
                    + (lastPoint.y - downPoint.y) * (lastPoint.y - downPoint.y));
            break;
        case MotionEvent.ACTION_MOVE:
            lastPoint.set(event.getX(), event.getY());
            if (touchMode == 1) { // 图片拖动
                imageMatrix.set(savedMatrix);
                imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
            } else if (touchMode == 2) {
                float newDist = spacing(event);
                if (newDist > 10f) {
                    imageMatrix.set(savedMatrix);
                    // Scale is relative to the spacing at pinch start and is applied to the
                    // snapshot around the midpoint. Example: oldDist 200 and newDist 300 give 1.5
                    // times the zoom held when the pinch began.
                    float scale = (newDist / oldDist);
                    imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                }
            }
            break;
        }
        // values[0] is the x scale. During a pinch, reaching minScale or below resets to a pure
        // minScale matrix, dropping any translation, and clears zoomed so dragging stops;
        // centerImage then recentres the image.
        float[] values = new float[9];
        imageMatrix.getValues(values);
        if (touchMode == 2) {
            if (values[0] <= minScale) {
                imageMatrix.setScale(minScale, minScale);
                zoomed = false;
            } else {
                zoomed = true;
            }
        }
        centerImage();
        imageView.setImageMatrix(imageMatrix);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Exit uses the zoom_out animation with no enter animation for the screen underneath.
        overridePendingTransition(0, R.anim.zoom_out);
        finish();
    }
}
