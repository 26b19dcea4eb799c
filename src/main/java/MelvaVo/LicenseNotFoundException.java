/*
 * Checked exception LicenseManager throws whenever a license cannot be loaded.
 */
package MelvaVo;

public class LicenseNotFoundException extends Exception
{
	public LicenseNotFoundException()
	{
		super("License not found");
	}

	public LicenseNotFoundException(String message)
	{
		super(message);
	}
}
