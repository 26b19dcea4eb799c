/*
 * Identity encrypter: it rejects a null or empty credential with IllegalArgumentException, then
 * returns the credential unchanged so it passes on as readable text.
 */
package com.syrobex.rwl.integration.fluencyforimaging.encryption;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.syrobex.rwl.integration.fluencyforimaging.FluencyForImagingException;

public class FluencyPlainTextEncrypter implements FluencyCredentialEncrypter {
    @Override
    public String encryptCredential(String credential) throws FluencyForImagingException {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(credential), "The credential cannot be null or empty.");
        return credential;
    }
}
