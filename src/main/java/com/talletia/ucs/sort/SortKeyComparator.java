/*
 * Base comparator for display lists: each subclass supplies getSortKey, and compare orders two
 * objects by passing their keys to compareStrings. compareStrings puts empty or null keys first,
 * then walks both strings one character at a time. Multi-byte characters, such as Chinese, come
 * before single-byte ones and are compared with each other by their pinyin. Among single-byte
 * characters, letters precede digits, and digits precede everything else. The first differing
 * position decides, and when one string is a prefix of the other, the shorter one comes first.
 */
package com.talletia.ucs.sort;

import android.text.TextUtils;

import com.talletia.ucs.image.PinyinUtils;

import java.util.Comparator;

public abstract class SortKeyComparator implements Comparator
{

    /**
     * Returns negative, zero or positive like Comparator.compare. For "1a" vs "a1", position 0
     * pairs a digit with a letter, so the result is 1 and "a1" sorts first. For "b1" vs "B", b and
     * B tie ignoring case, then 2 - 1 = 1 puts "B" first.
     */
    public static int compareStrings(String left, String right)
    {
        int result;

        if (TextUtils.isEmpty(left) && TextUtils.isEmpty(right))
        {
            result = 0;
        }
        else if (TextUtils.isEmpty(left))
        {
            result = -1;
        }
        else if (TextUtils.isEmpty(right))
        {
            result = 1;
        }
        else
        {
            int len = Math.min(left.length(), right.length());
            result = 0;
            for (int i = 0; i < len; i++)
            {
                char leftChar = left.charAt(i);
                char rightChar = right.charAt(i);
                String leftStr = String.valueOf(leftChar);
                String rightStr = String.valueOf(rightChar);
                // Each character is classified on its own, so any character whose one-char string
                // encodes to several bytes, such as an accented Latin letter in UTF-8, also takes
                // the pinyin path.
                if (hasMultiByteChars(leftStr) && hasMultiByteChars(rightStr))
                {
                    // 比较中文按拼音
                    PinyinUtils.init();
                    leftStr = PinyinUtils.toPinyin(leftStr);
                    PinyinUtils.init();
                    rightStr = PinyinUtils.toPinyin(rightStr);
                    result = leftStr.compareToIgnoreCase(rightStr);
                }
                else if (hasMultiByteChars(leftStr))
                {
                    result = -1;
                }
                else if (hasMultiByteChars(rightStr))
                {
                    result = 1;
                }
                else
                {
                    if (leftStr.matches("[a-zA-Z]") && rightStr.matches("[a-zA-Z]"))
                    {
                        result = leftStr.compareToIgnoreCase(rightStr);
                    }
                    else if (leftStr.matches("[a-zA-Z]"))
                    {
                        result = -1;
                    }
                    else if (rightStr.matches("[a-zA-Z]"))
                    {
                        result = 1;
                    }
                    else if (leftStr.matches("[0-9]") && rightStr.matches("[0-9]"))
                    {
                        result = leftStr.compareToIgnoreCase(rightStr);
                    }
                    else if (leftStr.matches("[0-9]"))
                    {
                        result = -1;
                    }
                    else if (rightStr.matches("[0-9]"))
                    {
                        result = 1;
                    }
                    else
                    {
                        // Punctuation and other single-byte symbols fall through to here and
                        // compare case-insensitively only against each other.
                        result = leftStr.compareToIgnoreCase(rightStr);
                    }
                }
                if (result != 0)
                {
                    return result;
                }
            }
            // Every compared position tied, so length decides and a prefix sorts before the longer
            // string.
            result = left.length() - right.length();
        }
        return result;

    }

    /**
     * Tests whether a string contains any multi byte characters, i.e. its encoded byte length differs from its character count.
     * 
     * @param text Text to process.
     * @return True if the string contains one or more multi-byte chars.
     */
    private static boolean hasMultiByteChars(String text)
    {
        // Relies on the platform default charset (UTF-8 on Android), in which ASCII characters
        // encode to one byte each.
        return text.getBytes().length != text.length();
    }

    @Override
    public int compare(Object lhs, Object rhs)
    {
        return compareStrings(getSortKey(lhs), getSortKey(rhs));
    }

    /**
     * Returns the string to order by, or null for objects the subclass does not handle; null and
     * empty keys sort first.
     */
    public abstract String getSortKey(Object obj);
}
