/*
 * Triple DES policy: configure requires an encryptionKey entry whose value is stored encrypted and
 * is decrypted through EncryptionUtils.decryptHexString before use. getEncrypter builds an
 * encrypter from the decrypted key, so configure must run first. If it has not, the key is null
 * and the encrypter's constructor rejects it with IllegalArgumentException.
 */
package com.syrobex.rwl.integration.fluencyforimaging.encryption;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.controlfile.Configurable;
import com.syrobex.lib.controlfile.ConfigurationException;
import com.syrobex.lib.controlfile.ConfigurationUtilities;
import com.syrobex.lib.controlfile.Loadable;
import com.syrobex.tools.lib.encryption.DecryptionException;
import com.syrobex.tools.lib.encryption.EncryptionUtils;

import java.util.Map;

public class FluencyTripleDESEncryptionPolicy implements Configurable, Loadable, FluencyEncryptionPolicyConfiguration {

    private static final String ENCRYPTION_KEY = "encryptionKey";

    public FluencyTripleDESEncryptionPolicy() {
    }

    @VisibleForTesting
    String mEncryptionKey;

    @Override
    public void configure(Map<String, String> map) throws ConfigurationException {
        String encryptedKey = ConfigurationUtilities.requireKey(ENCRYPTION_KEY, map);

        try {
            mEncryptionKey = EncryptionUtils.decryptHexString(encryptedKey);
        } catch (DecryptionException e) {
            throw new ConfigurationException("Could not decrypt the encrypted encryption key ("
                    + encryptedKey + ") from the Triple DES encryption policy configuration. ");
        }
    }

    @Override
    public FluencyCredentialEncrypter getEncrypter() {
        return new FluencyTripleDESEncrypter(mEncryptionKey);
    }
}
