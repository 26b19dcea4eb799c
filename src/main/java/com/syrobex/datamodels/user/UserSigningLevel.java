/*
 * Three signing levels, each with a lowercase name. create returns the constant whose name matches
 * exactly, with case counting, and returns null for any other string or for null.
 */
package com.syrobex.datamodels.user;

public enum UserSigningLevel {
    ATTENDING("attending"), FELLOW("fellow"), RESIDENT("resident");

    private String mSigningLevelName;

    UserSigningLevel(String signingLevelName) {
        mSigningLevelName = signingLevelName;
    }

    public String getName() {
        return mSigningLevelName;
    }

    public static UserSigningLevel create(String name) {
        for (UserSigningLevel type : values()) {
            if (type.getName().equals(name)) {
                return type;
            }

        }

        return null;
    }
}
