/*
 * Immutable result of a failed preference check, pairing the component the problem belongs to with
 * the message to show. Neither value is checked, so both may be null.
 */
package com.syrobex.lib.preferences.gui;

/**
 * Says which part of a preference pane holds an invalid value, and why.
 */
public class InvalidPreferencesMetadata
{
    private final String mComponentName;
    private final String mMessage;

    public InvalidPreferencesMetadata(String componentName, String message)
    {
        mComponentName = componentName;
        mMessage = message;
    }

    public String getComponentName()
    {
        return mComponentName;
    }

    public String getMessage()
    {
        return mMessage;
    }
}
