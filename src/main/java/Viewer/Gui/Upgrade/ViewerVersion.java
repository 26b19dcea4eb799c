/*
 * Parses the full version string from BuildFlags as a ParsedVersion, so construction can throw
 * VersionFormatException.
 */
package Viewer.Gui.Upgrade;

import MelvaVo.BuildFlags;

/**
 * The version of the running viewer, parsed from its full version string.
 */
public class ViewerVersion extends ParsedVersion
{

public ViewerVersion() throws VersionFormatException
{
	super(BuildFlags.getFullVersion());
}

}
