package com.talletia.ucs.host;

import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;
import java.security.Security;

/**
 * Stand-in for the device's "Crypto" security provider, which older Android platforms shipped and
 * AesCipher asks for by name: it serves SHA1PRNG, handing the work on to the JDK's own SHA1PRNG, so
 * that a generator seeded before first use gives the same bytes for the same seed.
 */
public final class CryptoProvider extends Provider
{
    public CryptoProvider()
    {
        super("Crypto", "1.0", "SHA1PRNG of the device platform");
        put("SecureRandom.SHA1PRNG", Sha1Prng.class.getName());
    }

    public static synchronized void install()
    {
        if (Security.getProvider("Crypto") == null)
        {
            Security.addProvider(new CryptoProvider());
        }
    }

    public static final class Sha1Prng extends SecureRandomSpi
    {
        private final SecureRandom random;

        public Sha1Prng() throws GeneralSecurityException
        {
            random = SecureRandom.getInstance("SHA1PRNG", "SUN");
        }

        @Override
        protected void engineSetSeed(byte[] seed)
        {
            random.setSeed(seed);
        }

        @Override
        protected void engineNextBytes(byte[] bytes)
        {
            random.nextBytes(bytes);
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes)
        {
            return random.generateSeed(numBytes);
        }
    }
}
