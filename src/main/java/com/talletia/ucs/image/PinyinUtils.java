package com.talletia.ucs.image;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音: each Chinese character becomes its (first) pinyin in lower case without tone marks;
 * every other character is kept as it is. The conversion is done by pinyin4j.
 */
public final class PinyinUtils {

    private static HanyuPinyinOutputFormat format;

    private PinyinUtils() {
    }

    /**
     * Sets up the output format once; later calls do nothing.
     */
    public static synchronized void init() {
        if (format == null) {
            HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
            outputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            format = outputFormat;
        }
    }

    /**
     * For example "张三abc" gives "zhangsanabc". A null input gives "".
     */
    public static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        init();
        StringBuilder pinyin = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                readings = null;
            }
            if (readings != null && readings.length > 0) {
                pinyin.append(readings[0]);
            } else {
                pinyin.append(c);
            }
        }
        return pinyin.toString();
    }
}
