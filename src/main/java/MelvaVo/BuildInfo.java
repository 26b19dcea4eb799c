/*
 * Wraps a license loaded by LicenseManager and answers its status and expiry through
 * LicenseUtilities. The signed-build checks are static and do not depend on any loaded license.
 */
package MelvaVo;

import java.io.File;
import java.io.IOException;
import java.security.CodeSource;
import java.util.Date;

/**
 * The build information a license file carries, and whether this build was signed.
 */
public class BuildInfo
{
	private final License license;

	private BuildInfo(License license)
	{
		this.license = license;
	}

	public static BuildInfo loadFromFile(File file) throws LicenseNotFoundException, IOException
	{
		return new BuildInfo(LicenseManager.loadLicenseFile(file.getPath()));
	}

	public LicenseStatus getStatus(boolean verify)
	{
		return LicenseUtilities.getStatus(license, verify);
	}

	/**
	 * The expiry date of the license, or <code>null</code> when it does not expire.
	 */
	public Date getExpiryDate()
	{
		return LicenseUtilities.getExpiryDate(license);
	}

	/**
	 * True when the classes of this build were loaded from a signed archive.
	 */
	public static boolean isSignedBuild()
	{
		CodeSource codeSource = BuildInfo.class.getProtectionDomain().getCodeSource();
		// Classes from an unsigned jar or a directory have a code source with null certificates,
		// and the JVM may give no code source at all, so both cases count as unsigned.
		return codeSource != null && codeSource.getCertificates() != null;
	}

	/**
	 * Official builds are the signed ones.
	 */
	public static boolean isOfficialBuild()
	{
		return isSignedBuild();
	}
}
