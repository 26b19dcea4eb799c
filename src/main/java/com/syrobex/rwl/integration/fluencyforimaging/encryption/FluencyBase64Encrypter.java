/*
 * Encodes a credential as the Base64 text of its UTF-8 bytes, and the Base64 policy hands it out.
 * This is reversible encoding, so the result decodes straight back to the input.
 */
package com.syrobex.rwl.integration.fluencyforimaging.encryption;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.syrobex.rwl.integration.fluencyforimaging.FluencyForImagingException;

import java.util.Base64;

public class FluencyBase64Encrypter implements FluencyCredentialEncrypter {

    @Override
    public String encryptCredential(String credential) throws FluencyForImagingException {
        // A null or empty credential fails here with IllegalArgumentException rather than
        // FluencyForImagingException; for example "ab" becomes bytes 61 62 and encodes to "YWI=".
        Preconditions.checkArgument(!Strings.isNullOrEmpty(credential), "The credential cannot be null or empty.");
        return Base64.getEncoder().encodeToString(credential.getBytes(Charsets.UTF_8));
    }
}
