/*
 * Checks how EmojiParser turns "[e]name[:e]" tokens in a string into ImageSpans, by reading back
 * where each span starts and ends. The positions are in the original text, since the whole token
 * stays and carries the span.
 */
package com.talletia.ucs.ui.chat;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.talletia.ucs.image.EmojiParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Emoji tokens in message text, as the chat bubbles and the recent list show them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmojiTokenTest
{
    @Test
    public void knownTokensBecomePicturesAndTheRestStaysText()
    {
        // "好" is one char, so the token starts at 1; the token is 12 chars, so it ends at 13.
        assertArrayEquals(new int[] {1, 13}, spans("好[e]1f600[:e]吗"));
        // Adjacent tokens give spans 0 to 12 and 12 to 24, which meet but do not overlap.
        assertArrayEquals(new int[] {0, 12, 12, 24}, spans("[e]1f600[:e][e]1f602[:e]")); // side by side
        assertArrayEquals(new int[] {}, spans("[e]nosuch[:e] [e]1f600 [e]1f-00[:e]")); // unknown, unclosed, not a name
    }

    /** Start and end of each picture in the shown text. */
    private static int[] spans(String text)
    {
        Context context = RuntimeEnvironment.getApplication();
        SpannableString shown = EmojiParser.toEmojiSpannable(context, text);
        ImageSpan[] pictures = shown.getSpans(0, shown.length(), ImageSpan.class);
        // Two slots per span, start then end, in the order getSpans returns them.
        int[] bounds = new int[pictures.length * 2];
        for (int i = 0; i < pictures.length; i++)
        {
            bounds[2 * i] = shown.getSpanStart(pictures[i]);
            bounds[2 * i + 1] = shown.getSpanEnd(pictures[i]);
        }
        return bounds;
    }
}
