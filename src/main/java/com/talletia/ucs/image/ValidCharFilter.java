package com.talletia.ucs.image;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Valid character filter that removes characters not matched by the allowed character class.
 */
final class ValidCharFilter implements InputFilter {

    /**
     * Strips every character of the source that the negated class matches, so only characters
     * inside the listed ranges and classes survive. Spans on the source are lost because a plain
     * String is returned.
     */
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.toString();
        // Compiled again on each keystroke; the leading ^ makes this match the characters to
        // remove.
        Pattern validChars = Pattern.compile("[^\\x00-\\x80\\w\\u4e00-\\u9fa5[:punct:]]");
        Matcher matcher = validChars.matcher(input);
        return matcher.replaceAll("");
    }

}
