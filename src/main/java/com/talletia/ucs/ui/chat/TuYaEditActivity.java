/*
 * Runs a drawing screen built on a TuyaView: the user draws with a chosen stroke width and colour,
 * can undo and redo, can replace the background with an image picked from the gallery, and sends
 * the result as a JPEG whose path goes back to the caller. onCreate loads five width values and
 * the colour array, applies width index 4 and colour index 0 to the view, then builds one button
 * per width and per colour. onClick moves a three-state toolMode so that no more than one of the
 * width and colour panels shows at a time. Strokes are copied into savedStrokes before the picker
 * opens and are handed back to the view in onActivityResult.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.chat.view.TuyaView;
import com.talletia.ucs.ui.common.UcsActivity;

import java.util.ArrayList;

public class TuYaEditActivity extends UcsActivity implements View.OnClickListener
{

    private String TAG = TuYaEditActivity.class.getSimpleName();

    private ImageView backButton;

    private TextView sendButton;

    private ImageView backgroundButton;

    private ImageView nextButton;

    TuyaView paintView;

    /**toolMode=0为初始图标状态，1为画笔图标点亮状态，2为颜色图标点亮状态，0为默认状态*/
    private int toolMode = 0;

    /**
     * Strokes taken from the view just before the image picker opens, so they can be given back to
     * the view when the picker returns.
     */
    private ArrayList savedStrokes;

    int[] paintSizeIcons = null;

    int[] paintSizeSelectedIcons = null;

    int[] paintSizeThumbs = null;

    int[] paintSizeValues = null;

    /**
     * Index into paintSizeValues and the icon arrays; it starts at 4, the widest of the five sizes
     * (42).
     */
    int paintSizeIndex = 4;

    private ImageView paintingButton;

    private ImageView colorButton;

    private RelativeLayout paintSizeLayout;

    private RelativeLayout colorSettingLayout;

    int[] colorValues = null;

    /**
     * Index into colorValues; 0 selects the first colour in the resource array.
     */
    int colorIndex = 0;

    LinearLayout colorContainer;

    private LinearLayout paintSizeContainer;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent means the picker returned nothing, for example because it was cancelled,
        // so the strokes saved before it opened go back to the view unchanged.
        if (data == null)
        {
            FileLogger.debug(TAG, "data null");
            paintView.setStrokes(savedStrokes);
            return;
        }

        switch (requestCode)
        {
            // Request code 1 is the gallery pick started from the background button in onClick.
            case 1:
            {
                try
                {
                    // Decodes the full picked image through the content resolver; any failure,
                    // such as an unreadable URI, is only logged.
                    Bitmap background = MediaStore.Images.Media.getBitmap(getContentResolver(),
                                                                          data.getData());
                    paintView.setBackgroundImage(background);
                    // Strokes are set after the new background so the drawing saved before the
                    // pick is shown over it.
                    paintView.setStrokes(savedStrokes);
                }
                catch (Exception e)
                {
                    FileLogger.error(TAG, e.toString());
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tuya_edit_backout:
                paintView.undo();
                break;
            case R.id.tuya_edit_background:
                // Strokes must be captured before leaving the screen, because onActivityResult
                // writes savedStrokes back into the view.
                savedStrokes = paintView.getStrokes();
                Intent localIntent = new Intent("android.intent.action.PICK", null);
                localIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(localIntent, 1);
                break;
            case R.id.tuya_edit_send:
                // When the view gives no bitmap, nothing is saved and the screen stays open.
                Bitmap tuya = paintView.getBitmap();
                if (tuya != null)
                {
                    // The file name is the current time string plus ".jpg" under baseDir +
                    // "/UCS/temp/"; the same two parts are joined for the returned "tuyaFilePath"
                    // extra.
                    String tuyaPath = ClientSession.baseDir + "/UCS/temp/";
                    String tuyaName = CommonUtils.getCurrentTimeString() + ".jpg";
                    CommonUtils.saveBitmap(tuya, tuyaPath, tuyaName);
                    // The bitmap is recycled only after saveBitmap returns, so it must not be used
                    // again after this point.
                    tuya.recycle();
                    Intent intent = new Intent();
                    intent.putExtra("tuyaFilePath", tuyaPath + tuyaName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.tuya_edit_title_next:
                paintView.redo();
                break;
            case R.id.tuya_edit_painting:
                // Painting button: from 0 it opens the width panel (state 1), from 1 it closes it
                // (state 0), and from 2 it hides the colour panel and opens the width panel (state
                // 1).
                if (toolMode == 0)
                {
                    paintingButton.setSelected(true);
                    colorButton.setSelected(false);
                    paintingButton.setImageResource(R.drawable.tuya_painting_click);
                    paintSizeLayout.setVisibility(View.VISIBLE);
                    toolMode = 1;
                }
                else if (toolMode == 1)
                {
                    paintingButton.setSelected(false);
                    colorButton.setSelected(false);
                    paintingButton.setImageResource(R.drawable.tuya_painting);
                    paintSizeLayout.setVisibility(View.GONE);
                    toolMode = 0;
                }
                else if (toolMode == 2)
                {
                    paintingButton.setSelected(true);
                    colorButton.setSelected(false);
                    colorButton.setImageResource(R.drawable.tuya_color);
                    colorSettingLayout.setVisibility(View.GONE);
                    paintingButton.setImageResource(R.drawable.tuya_painting_click);
                    paintSizeLayout.setVisibility(View.VISIBLE);
                    toolMode = 1;
                }
                break;
            case R.id.tuya_edit_color:
                // Colour button mirrors the painting button: 0 goes to 2, 2 goes back to 0, and 1
                // swaps the width panel for the colour panel (state 2).
                if (toolMode == 0)
                {
                    paintingButton.setSelected(false);
                    colorButton.setSelected(true);
                    colorButton.setImageResource(R.drawable.tuya_color_click);
                    colorSettingLayout.setVisibility(View.VISIBLE);
                    toolMode = 2;
                }
                else if (toolMode == 1)
                {
                    paintingButton.setSelected(false);
                    colorButton.setSelected(true);
                    paintingButton.setImageResource(R.drawable.tuya_painting);
                    paintSizeLayout.setVisibility(View.GONE);
                    colorButton.setImageResource(R.drawable.tuya_color_click);
                    colorSettingLayout.setVisibility(View.VISIBLE);
                    toolMode = 2;
                }
                else if (toolMode == 2)
                {
                    paintingButton.setSelected(false);
                    colorButton.setSelected(false);
                    colorButton.setImageResource(R.drawable.tuya_color);
                    colorSettingLayout.setVisibility(View.GONE);
                    toolMode = 0;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_tuya_edit);

        this.paintSizeIcons = new int[] { R.drawable.tuya_paintsize_001_1, R.drawable.tuya_paintsize_002_1, R.drawable.tuya_paintsize_003_1,
                R.drawable.tuya_paintsize_004_1, R.drawable.tuya_paintsize_005_1 };
        this.paintSizeSelectedIcons = new int[] { R.drawable.tuya_paintsize_001_2, R.drawable.tuya_paintsize_002_2, R.drawable.tuya_paintsize_003_2,
                R.drawable.tuya_paintsize_004_2, R.drawable.tuya_paintsize_005_2 };
        // Stroke widths for the five size buttons; each index lines up with the same index in the
        // icon arrays, so all four arrays must keep the same length.
        this.paintSizeValues = new int[] { 10, 18, 26, 34, 42 };
        this.paintSizeThumbs = new int[] { R.drawable.tuya_paintsize_001_1, R.drawable.tuya_paintsize_002_1, R.drawable.tuya_paintsize_003_1,
                R.drawable.tuya_paintsize_004_1, R.drawable.tuya_paintsize_005_1 };

        this.colorValues = getResources().getIntArray(R.array.tuya_color);

        paintView = (TuyaView) findViewById(R.id.tuya_edit_view);
        // The starting width and colour are pushed to the view before any button exists, so the
        // first stroke uses width 42 and colorValues[0].
        paintView.setStrokeWidth(paintSizeValues[paintSizeIndex]);
        paintView.setStrokeColor(colorValues[colorIndex]);
        
        backButton = (ImageView) findViewById(R.id.tuya_edit_backout);
        backgroundButton = (ImageView) findViewById(R.id.tuya_edit_background);
        sendButton = (TextView) findViewById(R.id.tuya_edit_send);
        paintingButton = (ImageView) findViewById(R.id.tuya_edit_painting);
        colorButton = (ImageView) findViewById(R.id.tuya_edit_color);
        nextButton = (ImageView)findViewById(R.id.tuya_edit_title_next);
       
        this.paintSizeLayout = (RelativeLayout) findViewById(R.id.tuya_edit_paintingsize_relativelayout);
        paintSizeContainer = (LinearLayout) findViewById(R.id.tuya_edit_paintingsize_linearlayout);
        this.buildPaintSizeButtons();

        this.colorSettingLayout = (RelativeLayout) findViewById(R.id.tuya_edit_colorsetting_relativelayout);
        colorContainer = (LinearLayout) findViewById(R.id.tuya_edit_color_linearlayout);
        // Clearing first keeps buttons from doubling if the container already holds children.
        colorContainer.removeAllViews();
        LinearLayout.LayoutParams colorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        // One 54 x 54 pixel buffer is reused for every colour; the loop below overwrites every
        // entry, so no pixel from the previous colour is left behind.
        int[] colorPixels = new int[54 * 54];
        for (int id = 0; id < colorValues.length; id++)
        {
            ImageView button = new ImageView(this);
            button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            for (int i = 0; i < colorPixels.length; i++)
            {
                colorPixels[i] = colorValues[id];
            }
            // Each colour becomes a solid square bitmap, which toCircleBitmap then turns into the
            // round swatch shown on the button.
            Bitmap colorBitmap = Bitmap.createBitmap(colorPixels, 54, 54, Bitmap.Config.ARGB_8888);
            colorBitmap = CommonUtils.toCircleBitmap(colorBitmap);
            button.setImageBitmap(colorBitmap);
            colorContainer.addView(button, colorParams);
            // The tag holds the colour's index in colorValues, so a click handler can tell which
            // colour was chosen.
            button.setTag(id);
            // Only the swatch at colorIndex gets the highlight background at start-up; the view
            // itself is not marked selected here.
            if (id == colorIndex)
            {
                button.setBackgroundResource(R.drawable.tuya_paintsize_005_2);
            }
            else
            {
                button.setBackgroundDrawable(null);
            }
            button.setOnClickListener(new ColorClickListener(this));
        }
        
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        paintingButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
    }

    /**
     * Rebuilds the row of five width buttons from scratch, showing the selected icon at
     * paintSizeIndex and the plain thumbnail elsewhere. Each button gets equal weight 1.0 so the
     * row is split evenly, and each listener is given its own index i. Because the container is
     * cleared first, this can be called again after paintSizeIndex changes to redraw the
     * highlight.
     */
    final void buildPaintSizeButtons()
    {
        paintSizeContainer.removeAllViews();
        for (int i = 0; i < paintSizeThumbs.length; i++)
        {
            ImageView button = new ImageView(this);
            if (i == paintSizeIndex)
            {
                button.setImageResource(paintSizeSelectedIcons[i]);
            }
            else
            {
                button.setImageResource(paintSizeThumbs[i]);
            }
            button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

            paintSizeContainer.addView(button, params);
            button.setOnClickListener(new PaintSizeClickListener(this, i));
        }
    }

    // 高亮当前选中的颜色按钮，清除其他按钮的背景
    static void updateColorSelection(TuYaEditActivity activity)
    {
        // Highlights the colour buttons by their isSelected() state, not by colorIndex, so the
        // caller must update each child's selected flag before calling this; any child not
        // selected loses its background.
        int childCount = activity.colorContainer.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View child = activity.colorContainer.getChildAt(i);
            if (child.isSelected())
            {
                child.setBackgroundResource(R.drawable.tuya_paintsize_005_2);
            }
            else
            {
                child.setBackgroundDrawable(null);
            }
        }
    }
}
