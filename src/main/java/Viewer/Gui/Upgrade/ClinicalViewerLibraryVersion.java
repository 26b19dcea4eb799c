/*
 * Supplies the library's own version by parsing a fixed string through ParsedVersion; printVersion
 * builds one and prints it, or prints the stack trace if parsing fails.
 */
package Viewer.Gui.Upgrade;

/**
 * Basic definition that gives the Clinical Viewer Library version.
 * This class is a special case of ParsedVersion.
 */
public class ClinicalViewerLibraryVersion extends ParsedVersion
{

/** The version of the library code base. */
private static final String LIBRARY_VERSION = "CLINICAL_VIEWER_LIBRARY-VER-3-88-1-P101";

/**
 * Parse the Library version.
 *
 * @throws VersionFormatException
 */
public ClinicalViewerLibraryVersion() throws VersionFormatException
{
	// A malformed constant makes every construction throw VersionFormatException.
	super(LIBRARY_VERSION);
}

/**
 * Prints out the version.
 */
public static void printVersion(String[] args)
{
	try
	{
		Version version = new ClinicalViewerLibraryVersion();

		System.out.println("Version " + version.toString());
	}
	catch (VersionFormatException x)
	{
		x.printStackTrace();
	}
}

}
