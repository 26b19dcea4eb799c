package MelvaVo;

import java.io.File;

/**
 * Stand-in for the client of the E-STORE license server, which is not part of this build: it
 * always refuses, so no license file is ever written.
 */
final class LicenseDownloader
{
	private LicenseDownloader()
	{
		// disable instantiation
	}

	/**
	 * Would fetch the license issued for the hardware id into the file; always refuses.
	 */
	static void downloadLicense(String hardwareId, File license) throws LicenseNotFoundException
	{
		throw new LicenseNotFoundException("No license is issued for system " + hardwareId);
	}
}
