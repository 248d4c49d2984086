// Stand-in for the platform library org.gardavan.sengee.util, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import org.gardavan.util.encrypt.AesSecurity;

public abstract class ProcessGraphEncryptor {
    public static String decrypt(String encryptedGraph) {
        try {
            return new String(AesSecurity.defaultInstantce.decrypt(encryptedGraph), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Decrypt process graph failed!", e);
        }
    }
}
