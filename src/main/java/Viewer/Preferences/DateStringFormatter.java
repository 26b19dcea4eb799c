/*
 * Contract for rendering a date in long, short and relative forms.
 */
package Viewer.Preferences;

import java.util.Date;

/**
 * Turns dates into text in the user's chosen style.
 */
public interface DateStringFormatter
{
    String formatLongDate(Date date);

    String formatShortDate(Date date);

    String formatRelativeDate(Date date);
}
