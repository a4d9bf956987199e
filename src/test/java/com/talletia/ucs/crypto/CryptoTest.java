/*
 * Checks the crypto helpers the app relies on: hex and digest formatting, the character shift, and
 * that AES encryption of stored logins is repeatable under the installed key.
 */
package com.talletia.ucs.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.talletia.ucs.host.CryptoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CryptoTest
{
    @Test
    public void digestsAndShiftAreWhatTheServersRead()
    {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoUtil.md5("abc"));
        // Each byte becomes two lowercase hex digits, and -1 comes out as ff.
        assertEquals("0a0fff", CryptoUtil.toHex(new byte[] { 10, 15, -1 }));
        // printable characters move 9 places and wrap from 127 back to '(', others stay
        assertEquals("9:;<=>?@AB", CryptoUtil.shiftChars("0123456789"));
        // Example: 'z' is 122, and 122 + 9 = 131, which is four past 127, so it lands on ',' (44).
        assertEquals(",", CryptoUtil.shiftChars("z"));
        assertEquals("\t", CryptoUtil.shiftChars("\t"));
        assertEquals("", CryptoUtil.shiftChars(null));
        // Seven digits give three bytes; the odd last digit is dropped.
        assertEquals(3, CryptoUtil.hexToBytes("0a0fff1").length);
    }

    @Test
    public void storedLoginsRoundTripUnderTheSameKey()
    {
        CryptoProvider.install();
        AesCipher cipher = AesCipher.getInstance();
        assertNotNull(cipher);
        String stored = cipher.encrypt("13800000000");
        // Encryption is deterministic: a fresh cipher built from the same seed gives the same
        // output as the shared instance.
        assertEquals(stored, new AesCipher("AES_KEY_SEED_PLACEHOLDER").encrypt("13800000000"));
        assertEquals("13800000000", cipher.decrypt(stored));
        assertNotEquals(stored, new AesCipher("another key").encrypt("13800000000"));
        // Input that does not decrypt yields null instead of an exception.
        assertNull(cipher.decrypt("00ff"));
    }
}
