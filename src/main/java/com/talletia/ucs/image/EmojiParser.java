/*
 * Replaces tokens like [e]name[:e] in text with inline images taken from drawables named
 * emoji_<name>. toEmojiSpannable wraps the text in a SpannableString and compiles the pattern;
 * applyEmojiSpans attaches an ImageSpan over each matched token. Tokens with no such drawable stay
 * as plain text.
 */
package com.talletia.ucs.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiParser {
	private static final String TAG = EmojiParser.class.getSimpleName();



	public static SpannableString toEmojiSpannable(Context context, String obj) {

		SpannableString ss = new SpannableString(obj);
		String pattern = "\\[e\\][0-9a-zA-Z_]+\\[:e\\]";
		Pattern p = null;
		p = Pattern.compile(pattern);

		// Any exception is printed, and the text is returned with the spans set before it.
		try {
			applyEmojiSpans(context, ss, p);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ss;

	}


	private static void applyEmojiSpans(Context context,
			SpannableString string, Pattern pattern) {
		Matcher matcher = pattern.matcher(string);

		while (matcher.find()) {
			String emo = matcher.group();
			int matchposition = matcher.start();
			if (matchposition >= 0) {
				// Keeps what lies between the first ']' and the last '[', e.g. "[e]smile[:e]"
				// gives "smile".
				emo = emo.substring(emo.indexOf("]") + 1,
						emo.lastIndexOf("["));
				String resName = "emoji_" + emo;
				int resid = context.getResources().getIdentifier(resName,
						"drawable", context.getPackageName());

				// getIdentifier returns 0 when no drawable has that name.
				if (resid != 0) {
					Drawable drawable = context.getResources().getDrawable(resid);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());

					ImageSpan imageSpan = new ImageSpan(drawable,
							ImageSpan.ALIGN_BOTTOM);
					int position = matcher.start();
					int end = position + matcher.group().length();

					string.setSpan(imageSpan, matcher.start(), end,
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		}
	}

}
