/*
 * Plain-text policy with no settings: configure accepts whatever the section holds, and each
 * getEncrypter call returns a new pass-through encrypter.
 */
package com.syrobex.rwl.integration.fluencyforimaging.encryption;

import com.syrobex.lib.controlfile.Configurable;
import com.syrobex.lib.controlfile.ConfigurationException;
import com.syrobex.lib.controlfile.Loadable;

import java.util.Map;

public class FluencyPlainTextEncryptionPolicy implements Configurable, Loadable, FluencyEncryptionPolicyConfiguration {

    public FluencyPlainTextEncryptionPolicy() {
    }

    /**
     * No keys are read, so extra entries in the section cause no error.
     */
    @Override
    public void configure(Map<String, String> map) throws ConfigurationException {
    }

    @Override
    public FluencyCredentialEncrypter getEncrypter() {
        return new FluencyPlainTextEncrypter();
    }

}
