/*
 * Static helpers for an MD5 digest, hex conversion in both directions and a simple character
 * shift. md5 and AesCipher both render their bytes through toHex, and hexToBytes reverses that
 * conversion.
 */
package com.talletia.ucs.crypto;

import com.talletia.ucs.log.FileLogger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密混淆算法
 */
public class CryptoUtil
{
    private static final String TAG   = CryptoUtil.class.getSimpleName();

    private static final char   DELTA = '(';

    /**
     * md5摘要算法
     */
    public static String md5(String str)
    {
        MessageDigest md;
        try
        {
            md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());

            return CryptoUtil.toHex(md.digest());
        }
        catch (NoSuchAlgorithmException e)
        {
            FileLogger.error(TAG, e.toString());
            return null;
        }
    }

    /**
     * bytes转成16进制数
     */
    public static String toHex(byte[] bytes)
    {

        StringBuffer md5str = new StringBuffer("");
        for (int i = 0; i < bytes.length; i++)
        {
            // Masking gives a value from 0 to 255, so negative bytes print as two digits: byte -1
            // becomes ff, and byte 10 becomes a, padded to 0a.
            int v = bytes[i] & 0xFF;
            String tmp = Integer.toHexString(v);
            if (tmp.length() == 1)
            {
                md5str.append("0");
            }
            md5str.append(tmp);
        }
        return md5str.toString();
    }

    /**
     * 位移字符
     */
    public static String shiftChars(String str)
    {
        if (str == null || str.length() == 0)
        {
            return "";
        }

        // Shifts each char from 40 ('(') to 127 up by 9 and wraps any overflow back from 40: 'A'
        // 65 gives 74 'J', and '~' 126 gives 135, then 135-127+40=48 '0'. Other chars are cast to
        // a byte unchanged, losing any bits above 255.
        byte[] bytes = new byte[str.length()];
        for (int i = 0; i < str.length(); i++)
        {
        	//不可显示字符不参与加密
        	if ((str.charAt(i) >= (0xFF & DELTA)) && (str.charAt(i) <= (0xFF & 127)))
        	{
        		int shifted = (int) (str.charAt(i) + 9);
        		if (shifted > 127)
        		{
        			shifted = shifted - 127 + DELTA;
        		}
        		bytes[i] = (byte) shifted;
        	}
        	else
        	{
        		bytes[i] = (byte)str.charAt(i);
        	}
        }

        return new String(bytes);
    }

    public static byte[] hexToBytes ( String hex )
    {
        // Integer division drops a trailing odd digit: "0aFF" gives two bytes, 10 and -1, while
        // "0aF" gives only 10.
        int resultSize = hex.length() / 2;
        byte[] result = new byte[resultSize];
        for ( int i = 0; i < resultSize; i ++ )
        {
            result[i] = Integer.valueOf(hex.substring(i * 2, i*2 + 2), 16).byteValue();
        }
        return result;
    }
}
