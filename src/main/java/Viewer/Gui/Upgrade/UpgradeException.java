/*
 * Checked base for upgrade failures, taking a message and optionally a cause, so callers can catch
 * them all through one type.
 */
package Viewer.Gui.Upgrade;

/**
 * Base exception class for the upgrade process exceptions.
 */

@SuppressWarnings("serial")
public class UpgradeException extends Exception
{

public UpgradeException(String message)
{
	super(message);
}

public UpgradeException(String message, Throwable cause)
{
	super(message, cause);
}

}
