/*
 * Parses a version with an optional branch prefix: Version gets the whole string with the pattern
 * below, and the text before the first "-VER-" is kept as the branch.
 */
package Viewer.Gui.Upgrade;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A version read from a tag such as "CLINICAL_VIEWER_LIBRARY-VER-3-88-1-P101" or from the text
 * that Version.toString gives, such as "3-88-1-P101-B7_beta". The branch is the tag name before
 * "-VER-", and is empty when the string has none.
 */
public class ParsedVersion extends Version
{

/**
 * For example, "3-88-1-P101-B7_beta" gives groups 3, 88, 1, 101, 7 and "beta".
 */
private static final String PATTERN = "(\\d+)-(\\d+)-(\\d+)(?:-P(\\d+))?(?:-B(\\d+))?(?:_(.*))?$";

private static final Pattern BRANCH_PATTERN = Pattern.compile("^(.*?)-VER-");

private final String branch;

public ParsedVersion(String version) throws VersionFormatException
{
	super(version, PATTERN, true);
	Matcher matcher = BRANCH_PATTERN.matcher(version);
	// The lazy match stops at the first "-VER-", so "A-VER-B-VER-3-1-2" gives branch "A".
	branch = matcher.find() ? matcher.group(1) : "";
}

public String getBranch()
{
	return branch;
}

}
