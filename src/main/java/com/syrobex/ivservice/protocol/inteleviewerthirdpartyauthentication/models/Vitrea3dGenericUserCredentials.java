/*
 * Immutable pair of generic user name and password, checked once in the constructor and then only
 * read. Equality and hash code both depend on the two fields, so equal instances hash alike and
 * can serve as map keys. The transfer object rebuilds instances through the same constructor.
 */
package com.syrobex.ivservice.protocol.inteleviewerthirdpartyauthentication.models;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;

public class Vitrea3dGenericUserCredentials {

    // The name of the generic user used for Vitrea 3D Thin Client authentication
    private final String mGenericUser;
    // The password of the generic user used for Vitrea 3D Thin Client authentication
    private final String mGenericPassword;

    /**
     * Checks the user before the password, so when both are blank the user message is the one
     * reported; a failed check throws IllegalArgumentException.
     */
    public Vitrea3dGenericUserCredentials(String genericUser, String genericPassword) {
        Preconditions.checkArgument(!StringCheck.isStringBlank(genericUser), "Needs to provide a non empty user for Vitrea3D");
        Preconditions.checkArgument(!StringCheck.isStringBlank(genericPassword), "Needs to provide a non empty password for Vitrea3D");
        this.mGenericUser = genericUser;
        this.mGenericPassword = genericPassword;
    }

    public String getGenericUser() {
        return mGenericUser;
    }

    public String getGenericPassword() {
        return mGenericPassword;
    }

    @Override
    public int hashCode() {
        // Worked through, the result is 961 + 31 * passwordHash + userHash, wrapping on int
        // overflow; a null field counts as 0.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mGenericPassword == null) ? 0 : mGenericPassword.hashCode());
        result = prime * result + ((mGenericUser == null) ? 0 : mGenericUser.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Compares exact classes, so an instance of a subclass never equals an instance of this
        // class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Vitrea3dGenericUserCredentials other = (Vitrea3dGenericUserCredentials) obj;
        if (mGenericPassword == null) {
            if (other.mGenericPassword != null) {
                return false;
            }
        } else if (!mGenericPassword.equals(other.mGenericPassword)) {
            return false;
        }
        if (mGenericUser == null) {
            if (other.mGenericUser != null) {
                return false;
            }
        } else if (!mGenericUser.equals(other.mGenericUser)) {
            return false;
        }
        return true;
    }
}
