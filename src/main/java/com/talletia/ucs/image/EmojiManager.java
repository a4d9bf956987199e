package com.talletia.ucs.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.seeyou.mobile.embed.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Emoji table: category ("people", "nature", "objects", "places", "symbols") to the list of emoji
 * codes, read once from the array resource chat_emoji_table ("category:code" entries). A code is
 * the hex Unicode code point of the emoji, shown by the drawable "emoji_" + code and carried in
 * message text as the token "[e]code[:e]" that EmojiParser turns back into the image.
 */
public final class EmojiManager
{
    private static EmojiManager instance;

    /** 分类 -> 表情代码列表，按表中顺序 */
    private final Map emojiMap = new LinkedHashMap();

    private final Set codes = new HashSet();

    private EmojiManager(Context context)
    {
        String[] table = context.getResources().getStringArray(R.array.chat_emoji_table);
        for (String entry : table)
        {
            int separator = entry.indexOf(':');
            String category = entry.substring(0, separator);
            String code = entry.substring(separator + 1);
            List list = (List) emojiMap.get(category);
            if (list == null)
            {
                list = new ArrayList();
                emojiMap.put(category, list);
            }
            list.add(code);
            codes.add(code);
        }
    }

    public static synchronized EmojiManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new EmojiManager(context);
        }
        return instance;
    }

    public final Map getEmojiMap()
    {
        return emojiMap;
    }

    /**
     * 表情代码对应的消息文本标记，如 "1f600" -> "[e]1f600[:e]"；已是标记的原样返回
     */
    public final String getEmojiName(String code)
    {
        return "[e]" + code.replace("[e]", "").replace("[:e]", "") + "[:e]";
    }

    /**
     * 整段文本显示为一个表情图片
     */
    public final SpannableString createSpannable(Context context, int resId, String text)
    {
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 把输入的Unicode表情换成表情标记；表外的字符原样保留。表情后的变体选择符U+FE0F一并去掉。
     * Example: "好\u2764\ufe0f" gives "好[e]2764[:e]".
     */
    public final String replaceEmoji(String text)
    {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < text.length())
        {
            int codePoint = text.codePointAt(i);
            i += Character.charCount(codePoint);
            String code = Integer.toHexString(codePoint);
            if (codes.contains(code))
            {
                builder.append(getEmojiName(code));
                if (i < text.length() && text.charAt(i) == '\ufe0f')
                {
                    i++;
                }
            }
            else
            {
                builder.appendCodePoint(codePoint);
            }
        }
        return builder.toString();
    }
}
