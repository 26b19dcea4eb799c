/*
 * Immutable holder for three login settings: a username suffix, a display name and a suffix
 * delimiter. Jackson builds it through the annotated constructor and writes it back through the
 * three annotated getters only, because getter and setter auto-detection is switched off. The
 * constructor turns each value into a trimmed, non-null string, so both deserialized and
 * hand-built instances hold "" rather than null. equals and hashCode compare all three values, so
 * two configs with the same trimmed text are interchangeable.
 */
package com.syrobex.login.model;

import com.google.common.base.Strings;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Unknown JSON keys are skipped instead of failing deserialization, so input carrying extra
 * settings still loads.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class LdapLoginConfig
{
    /**
     * These key names are shared by the constructor parameters and the getters, so a value read
     * under a key is written back under the same key.
     */
    private static final String USERNAME_SUFFIX = "usernameSuffix";
    private static final String DISPLAY_NAME = "displayName";
    private static final String USERNAME_SUFFIX_DELIMITER = "usernameSuffixDelimiter";

    private final String mUsernameSuffix;
    private final String mDisplayName;
    private final String mUsernameSuffixDelimiter;

    @JsonCreator
    public LdapLoginConfig(@JsonProperty(USERNAME_SUFFIX) String usernameSuffix,
                           @JsonProperty(DISPLAY_NAME) String displayName,
                           @JsonProperty(USERNAME_SUFFIX_DELIMITER) String usernameSuffixDelimiter)
    {
        // A null or missing value becomes "" and surrounding whitespace is dropped, e.g. "  @corp
        // " is stored as "@corp".
        mUsernameSuffix = Strings.nullToEmpty(usernameSuffix).trim();
        mDisplayName = Strings.nullToEmpty(displayName).trim();
        mUsernameSuffixDelimiter = Strings.nullToEmpty(usernameSuffixDelimiter).trim();
    }

    @JsonProperty(USERNAME_SUFFIX)
    public String getUsernameSuffix()
    {
        return mUsernameSuffix;
    }

    @JsonProperty(DISPLAY_NAME)
    public String getDisplayName()
    {
        return mDisplayName;
    }

    @JsonProperty(USERNAME_SUFFIX_DELIMITER)
    public String getUsernameSuffixDelimiter()
    {
        return mUsernameSuffixDelimiter;
    }

    @Override
    public String toString()
    {
        return "LdapLoginConfiguration{" +
                "UsernameSuffix='" + mUsernameSuffix + '\''
                + ", DisplayName='" + mDisplayName + '\''
                + ", SuffixDelimiter='" + mUsernameSuffixDelimiter + '\''
                + '}';
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // The fields combine in a fixed order (display name, suffix, delimiter), so the hash is
        // stable for equal contents.
        result = prime * result + (mDisplayName == null ? 0 : mDisplayName.hashCode());
        result = prime * result + (mUsernameSuffix == null ? 0 : mUsernameSuffix.hashCode());
        result = prime * result + (mUsernameSuffixDelimiter == null ? 0 : mUsernameSuffixDelimiter.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes means an instance of a subclass is never equal to a plain
        // LdapLoginConfig, even with the same values.
        if (getClass() != obj.getClass()) {
            return false;
        }
        LdapLoginConfig other = (LdapLoginConfig) obj;
        if (mDisplayName == null) {
            if (other.mDisplayName != null) {
                return false;
            }
        } else if (!mDisplayName.equals(other.mDisplayName)) {
            return false;
        }
        if (mUsernameSuffix == null) {
            if (other.mUsernameSuffix != null) {
                return false;
            }
        } else if (!mUsernameSuffix.equals(other.mUsernameSuffix)) {
            return false;
        }
        if (mUsernameSuffixDelimiter == null) {
            if (other.mUsernameSuffixDelimiter != null) {
                return false;
            }
        } else if (!mUsernameSuffixDelimiter.equals(other.mUsernameSuffixDelimiter)) {
            return false;
        }
        return true;
    }
}
