/*
 * Upgrade failure wrapping an IO error, as when the control file cannot be read.
 */
package Viewer.Gui.Upgrade;

/**
 * Indicates that an IO error occurred.
 */

@SuppressWarnings("serial")
public class UpgradeIoException extends UpgradeException
{

public UpgradeIoException(String message, Throwable cause)
{
	super(message, cause);
}

}
