/*
 * Type-safe enumeration of two sharing scopes, "private" and "public", with string lookup and the
 * canonical value map both delegated to TypeSafeEnum.
 */
package com.syrobex.genericuserobject.datamodels;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.io.Serializable;
import java.util.Map;

public class SharingScope extends TypeSafeEnum<SharingScope> implements Serializable {

    public static final SharingScope PRIVATE =
            new SharingScope("private");

    public static final SharingScope PUBLIC =
            new SharingScope("public");

    /**
     * Private, so outside code cannot add scopes beyond PRIVATE and PUBLIC.
     */
    private SharingScope(final String value) {
        super(value);
    }

    public static SharingScope fromString(final String status) {
        return TypeSafeEnum.fromString(SharingScope.class, status);
    }

    public static Map<String, SharingScope> getCanonicalValues() {
        return TypeSafeEnum.getCanonicalValues(SharingScope.class);
    }
}
