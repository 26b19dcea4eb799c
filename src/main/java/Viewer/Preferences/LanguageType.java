/*
 * Maps each display language to a UI label and a Locale, and finds a language again from either
 * its stored constant name or its label. Both lookups fall back to DEFAULT instead of failing.
 */
package Viewer.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The display languages the viewer can be set to. The preferences store the constant's name.
 */
public enum LanguageType
{
    /**
     * No language chosen: the machine's own locale is kept.
     */
    DEFAULT(null, null),
    ENGLISH("English", Locale.ENGLISH),
    FRENCH("Fran\u00e7ais", Locale.FRENCH);

    private final String uiString;
    private final Locale locale;

    private LanguageType(String uiString, Locale locale)
    {
        this.uiString = uiString;
        this.locale = locale;
    }

    public String getUiString()
    {
        return uiString;
    }

    public Locale getLocale()
    {
        // DEFAULT has no locale, so it answers with the JVM default at the time of the call.
        return locale != null ? locale : Locale.getDefault();
    }

    /**
     * The language stored under the given constant name; DEFAULT for a blank or unknown name.
     */
    public static LanguageType lookup(String name)
    {
        for (LanguageType type : values())
        {
            // A null name matches nothing and so yields DEFAULT.
            if (type.name().equals(name))
            {
                return type;
            }
        }
        return DEFAULT;
    }

    /**
     * The language shown under the given name; DEFAULT when no language is shown so.
     */
    public static LanguageType lookupByUiString(String uiString)
    {
        for (LanguageType type : values())
        {
            // DEFAULT's null label is skipped, so a null argument also yields DEFAULT.
            if (type.uiString != null && type.uiString.equals(uiString))
            {
                return type;
            }
        }
        return DEFAULT;
    }

    /**
     * The names of the languages that can be chosen, in declaration order.
     */
    public static List<String> getSupportedLanguages()
    {
        List<String> languages = new ArrayList<String>();
        for (LanguageType type : values())
        {
            // DEFAULT has no label to show, so the list holds just the ENGLISH and FRENCH labels.
            if (type != DEFAULT)
            {
                languages.add(type.uiString);
            }
        }
        return languages;
    }
}
