/*
 * A checked exception, carrying only a message, for version strings that fail to parse.
 */
package Viewer.Gui.Upgrade;

/**
 * Indicates that a version string could not be parsed.
 */

@SuppressWarnings("serial")
public class VersionFormatException extends Exception
{

public VersionFormatException(String message)
{
	super(message);
}

}
