/*
 * Base64 policy that needs no settings. Each getEncrypter call returns a new Base64 encrypter.
 */
package com.syrobex.rwl.integration.fluencyforimaging.encryption;

import com.syrobex.lib.controlfile.Configurable;
import com.syrobex.lib.controlfile.ConfigurationException;
import com.syrobex.lib.controlfile.Loadable;

import java.util.Map;

public class FluencyBase64EncryptionPolicy implements
        Configurable, Loadable, FluencyEncryptionPolicyConfiguration {

    public FluencyBase64EncryptionPolicy() {
    }

    /**
     * No keys are read, so any entries in the section are accepted and ignored without error.
     */
    @Override
    public void configure(Map<String, String> entries) throws ConfigurationException {
    }

    @Override
    public FluencyCredentialEncrypter getEncrypter() {
        return new FluencyBase64Encrypter();
    }
}
