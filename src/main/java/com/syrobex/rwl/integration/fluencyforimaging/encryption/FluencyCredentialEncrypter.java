/*
 * Single-method contract that every encrypter implements, turning a credential into the form its
 * policy dictates.
 */
package com.syrobex.rwl.integration.fluencyforimaging.encryption;

import com.syrobex.rwl.integration.fluencyforimaging.FluencyForImagingException;

public interface FluencyCredentialEncrypter {

    String encryptCredential(String credential) throws FluencyForImagingException;

}
