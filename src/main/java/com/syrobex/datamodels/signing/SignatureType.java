/*
 * Type-safe enumeration with two signature kinds, by dictation owner or by proxy, and lookup by
 * name through the base class.
 */
package com.syrobex.datamodels.signing;

import com.syrobex.tools.lib.TypeSafeEnum;

public class SignatureType extends TypeSafeEnum<SignatureType> {
    public static final SignatureType BY_DICTATION_OWNER = new SignatureType("ByDictationOwner");

    public static final SignatureType BY_PROXY = new SignatureType("ByProxy");

    public SignatureType(String name) {
        super(name);
    }

    public static SignatureType fromName(String name) {
        return fromString(SignatureType.class, name);
    }
}
