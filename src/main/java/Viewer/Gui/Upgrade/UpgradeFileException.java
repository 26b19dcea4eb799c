/*
 * An UpgradeException subtype for upgrade file problems, built with a message and optionally a
 * cause.
 */
package Viewer.Gui.Upgrade;

/**
 * Indicates that an upgrade file or a version it names could not be read.
 */

@SuppressWarnings("serial")
public class UpgradeFileException extends UpgradeException
{

public UpgradeFileException(String message)
{
	super(message);
}

public UpgradeFileException(String message, Throwable cause)
{
	super(message, cause);
}

}
