/*
 * Holds first, middle and last name exactly as given, and compares all three by value, with null
 * allowed in each part. The display form "Last, First Middle" is built by formatFullName, which
 * trims each part, skips blank parts and can shorten the middle name to one character.
 * createPersonName parses that form back into its three parts.
 */
package com.syrobex.datamodels.worklistcommon;

import StringUtilities.StringCheck;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WorklistPersonName implements Serializable {

    private final String mFirstName;
    private final String mMiddleName;
    private final String mLastName;

    public WorklistPersonName(final String firstName, final String lastName) {
        // The middle name is stored as "", so this instance is not equal to one built with a null
        // middle name.
        this(firstName, "", lastName);
    }

    public WorklistPersonName(final String firstName, final String middleName, final String lastName) {
        mFirstName = firstName;
        mMiddleName = middleName;
        mLastName = lastName;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getMiddleName() {
        return mMiddleName;
    }

    /**
     * Hashes the same three fields that equals compares, so equal names hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mFirstName == null) ? 0 : mFirstName.hashCode());
        result = prime * result + ((mLastName == null) ? 0 : mLastName.hashCode());
        result = prime * result + ((mMiddleName == null) ? 0 : mMiddleName.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        WorklistPersonName other = (WorklistPersonName) obj;
        if (mFirstName == null) {
            if (other.mFirstName != null) {
                return false;
            }
        } else if (!mFirstName.equals(other.mFirstName)) {
            return false;
        }
        if (mLastName == null) {
            if (other.mLastName != null) {
                return false;
            }
        } else if (!mLastName.equals(other.mLastName)) {
            return false;
        }
        if (mMiddleName == null) {
            if (other.mMiddleName != null) {
                return false;
            }
        } else if (!mMiddleName.equals(other.mMiddleName)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return getFullName();
    }

    public String getFullName() {
        return formatFullName(mFirstName, mMiddleName, mLastName, false);
    }

    public String getFullNameWithMiddleInitial() {
        return formatFullName(mFirstName, mMiddleName, mLastName, true);
    }

    public static String formatFullName(final String firstName,
            final String middleName,
            final String lastName,
            final boolean useMiddleInitial) {
        // Make sure that we dont have blank spaces
        String trimmedLastName = ((StringCheck.isStringBlank(lastName)) ? "" : lastName.trim());
        String trimmedFirstName = ((StringCheck.isStringBlank(firstName)) ? "" : firstName.trim());
        String trimmedMiddleName = ((StringCheck.isStringBlank(middleName)) ? "" : middleName.trim());

        StringBuilder fullNameBuilder = new StringBuilder();

        // The comma follows the last name only when a last name is present: ("John", null, "Doe")
        // gives "Doe, John", a first name alone gives "John", and a last name alone gives "Doe, ".
        if (trimmedLastName.length() > 0) {
            fullNameBuilder.append(trimmedLastName).append(", ");
        }

        if (trimmedFirstName.length() > 0) {
            fullNameBuilder.append(trimmedFirstName);
        }

        // The space before the middle part appears only after a first name; with useMiddleInitial,
        // ("John", "Quincy", "Doe") gives "Doe, John Q".
        if (trimmedMiddleName.length() > 0) {
            if (trimmedFirstName.length() > 0) {
                fullNameBuilder.append(" ");
            }
            fullNameBuilder.append(useMiddleInitial ? trimmedMiddleName.charAt(0) : trimmedMiddleName);
        }

        return fullNameBuilder.toString();
    }

    public static WorklistPersonName createPersonName(final String fullName) {
        // Group 1 takes everything up to the last comma, group 2 takes the next token and group 3
        // takes the one after it; matches() needs the whole string, so "Doe, John Quincy" gives
        // last name "Doe", first name "John" and middle name "Quincy", while "Doe, John" gives an
        // empty middle name.
        Pattern namePattern = Pattern.compile("^(.*),\\s*([^\\s]*)\\s*([^\\s]*)");
        Matcher nameMatcher = namePattern.matcher(fullName);

        if (nameMatcher.matches()) {
            return new WorklistPersonName(nameMatcher.group(2).trim(), nameMatcher.group(3).trim(), nameMatcher.group(1).trim());
        }
        // Input with no comma, or with more than two tokens after the comma, becomes an untrimmed
        // first name with empty middle and last names.
        return new WorklistPersonName(fullName, "");
    }
}
