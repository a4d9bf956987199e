/*
 * Pairs a Path with the Paint used to draw it, for BitmapFitter.drawPaths.
 */
package com.talletia.ucs.ui.chat.view;

import android.graphics.Paint;
import android.graphics.Path;

public final class DrawPath {
    final TuyaView view;
    public Paint paint;
    public Path path;

    public DrawPath(TuyaView view) {
        this.view = view;
    }
}
