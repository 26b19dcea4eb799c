/*
 * Parses the running JVM's java.version property with the pattern below.
 */
package Viewer.Gui.Upgrade;

/**
 * The version of the running Java, from the java.version property: "1.8.0_292" gives 1.8.0 patch
 * 292, and "17.0.2" gives 17.0.2.
 */
public class JavaVersion extends Version
{

/**
 * Text after the numbers, as in "1.8.0_292-ea", goes to the last group.
 */
private static final String PATTERN = "^(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?(?:_(\\d+))?(.*)$";

public JavaVersion() throws VersionFormatException
{
	super(System.getProperty("java.version"), PATTERN, false);
}

}
