/*
 * Holds the first, middle and last parts of a person's name, each possibly null or blank, and
 * joins the non-blank parts into one display string. The fields are final Strings set only in the
 * constructor.
 */
package com.syrobex.rwl.multimethodreporting;

import StringUtilities.StringCheck;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.syrobex.tools.lib.functional.CollectorsUtils;

import java.io.Serializable;
import java.util.List;

public class PersonName implements Serializable
{
    private final String mFirstName;
    private final String mMiddleName;
    private final String mLastName;

    public PersonName(String firstName, String middleName, String lastName)
    {
        mFirstName = firstName;
        mMiddleName = middleName;
        mLastName = lastName;
    }

    public String getFirstName()
    {
        return mFirstName;
    }

    public String getMiddleName()
    {
        return mMiddleName;
    }

    public String getLastName()
    {
        return mLastName;
    }

    public String getFullName()
    {
        return formatFullName(mFirstName, mMiddleName, mLastName);
    }

    /**
     * Blank parts are filtered out before trimming, so trim only sees non-blank text. For example
     * ("  Ann ", "  ", "Lee") gives "Ann Lee", and all-blank parts give an empty string.
     */
    private static String formatFullName(String firstName, String middleName, String lastName)
    {
        List<String> fullNameList = Lists.newArrayList(firstName, middleName, lastName).stream()
                .filter(name -> !StringCheck.isStringBlank(name))
                .map(String::trim)
                .collect(CollectorsUtils.toImmutableList());

        String fullName = Joiner.on(" ").join(fullNameList);
        return fullName;
    }
}
