/*
 * Common type for encryption policies: each one yields an encrypter, and KNOWN_POLICIES lists the
 * three concrete policy classes in this package.
 */
package com.syrobex.rwl.integration.fluencyforimaging.encryption;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

public interface FluencyEncryptionPolicyConfiguration {

    Set<Class<?>> KNOWN_POLICIES = ImmutableSet.of(
            FluencyTripleDESEncryptionPolicy.class,
            FluencyBase64EncryptionPolicy.class,
            FluencyPlainTextEncryptionPolicy.class);

    FluencyCredentialEncrypter getEncrypter();

}
