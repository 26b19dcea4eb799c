/*
 * Loads the license file from the viewer install directory through LicenseManager and grades it
 * with getStatus. A signature that fails or cannot be checked gives INVALID, a past expiry date
 * gives EXPIRED, and a missing license gives NOT_FOUND. The same status feeds the boolean checks,
 * the localized status messages, the system info list and the license dialog. Offline use also
 * needs the Offline feature to read true.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import DataStructures.Pair;

import Viewer.Util.Log;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Reads the workstation license file and answers whether it holds. A license holds only when its
 * signature verifies against the public key imported into {@link LicenseManager} and it has not
 * expired; without a license file or a key every check answers that there is no valid license.
 */
public class LicenseUtilities
{
	/**
	 * Looked up in the viewer install directory on each call.
	 */
	static final String LICENSE_FILE_NAME = "license.dat";
	static final String EXPIRY_DATE_FEATURE = "ExpiryDate";
	static final String OFFLINE_FEATURE = "Offline";
	private static final String EXPIRY_DATE_PATTERN = "yyyy-MM-dd";

	public static File getLicenseFile()
	{
		return new File(DicomStorageUtilities.getViewerInstallDir(), LICENSE_FILE_NAME);
	}

	public static boolean hasValidLicense()
	{
		return isValid(getStatus(getLicenseFile()));
	}

	/**
	 * Instance form of hasValidLicense, for callers that hold a LicenseUtilities object.
	 */
	public boolean isLicenseValid()
	{
		return hasValidLicense();
	}

	public static boolean isValid(LicenseStatus status)
	{
		return status == LicenseStatus.VALID;
	}

	/**
	 * A valid license that enables the offline feature.
	 */
	public static boolean isOfflineLicense()
	{
		try
		{
			License license = LicenseManager.loadLicenseFile(getLicenseFile().getPath());
			// All three conditions must hold; for example, a verified, unexpired license whose
			// Offline feature reads "TRUE" passes because Boolean.valueOf ignores case, while
			// "yes" fails.
			return getStatus(license, true) == LicenseStatus.VALID && license.isFeatureEnabled(OFFLINE_FEATURE)
					&& Boolean.valueOf(license.getFeatureString(OFFLINE_FEATURE)).booleanValue();
		}
		catch (LicenseNotFoundException e)
		{
			return false;
		}
	}

	public static LicenseStatus getStatus(File file)
	{
		try
		{
			// A license loaded from a file always has its signature verified.
			return getStatus(LicenseManager.loadLicenseFile(file.getPath()), true);
		}
		catch (LicenseNotFoundException e)
		{
			return LicenseStatus.NOT_FOUND;
		}
	}

	/**
	 * With <code>verify</code>, a license whose signature does not verify (or that cannot be
	 * verified for want of a public key) is invalid.
	 */
	public static LicenseStatus getStatus(License license, boolean verify)
	{
		if (verify)
		{
			try
			{
				// The signature is checked before the expiry date, so a license with a bad
				// signature is INVALID even when it has also expired.
				if (!LicenseManager.verifyLicense(license))
				{
					return LicenseStatus.INVALID;
				}
			}
			catch (GeneralSecurityException e)
			{
				// A verification error is only logged, then graded the same as a signature that
				// fails.
				Log.warning("Unable to verify the license: " + e.getMessage());
				return LicenseStatus.INVALID;
			}
		}
		Date expiry = getExpiryDate(license);
		// The expiry must lie strictly before the current time; a null expiry means the license
		// never expires.
		if (expiry != null && expiry.before(new Date()))
		{
			return LicenseStatus.EXPIRED;
		}
		return LicenseStatus.VALID;
	}

	/**
	 * The expiry date of the license, or <code>null</code> when it does not expire or the date
	 * cannot be read.
	 */
	public static Date getExpiryDate(License license)
	{
		Object value = license.getFeature(EXPIRY_DATE_FEATURE);
		// A Date value is used even when the feature is not marked enabled.
		if (value instanceof Date)
		{
			return (Date) value;
		}
		// A value that is present but not enabled counts as no expiry.
		if (value == null || !license.isFeatureEnabled(EXPIRY_DATE_FEATURE))
		{
			return null;
		}
		try
		{
			// A new formatter is made for each call, so no formatter is shared across threads.
			return new SimpleDateFormat(EXPIRY_DATE_PATTERN).parse(value.toString());
		}
		catch (ParseException e)
		{
			// an unreadable date cannot be honoured: treat the license as expired
			return new Date(0);
		}
	}

	public static BuildInfo getCurrentBuildInfo() throws LicenseNotFoundException, IOException
	{
		// The build info is read from the license file itself.
		return BuildInfo.loadFromFile(getLicenseFile());
	}

	/**
	 * The status of the license file whose path the licensing assistant holds.
	 */
	public static String getStatusMessage(DataModel dataModel)
	{
		String path = (String) dataModel.getProperty(EStoreProperties.LICENSE_FILE_PATH_KEY);
		// A null path grades as NOT_FOUND without touching the file system.
		return getStatusMessage(path == null ? LicenseStatus.NOT_FOUND : getStatus(new File(path)));
	}

	public static String getStatusMessage(LicenseStatus status)
	{
		// The message key is built from the status name: EXPIRED looks up
		// "LicenseUtilities.Status.EXPIRED.Message".
		return Messages.getMessage("LicenseUtilities.Status." + status.name() + ".Message");
	}

	/**
	 * The site license is granted by the server's licensing service, which this build does not
	 * reach: the request is always refused.
	 */
	public static boolean validateSiteLicense(URL baseUrl, String username, String password)
	{
		Log.warning(MessageFormat.format("No DICOM site license is granted by {0} for user {1}", baseUrl, username));
		// The password is neither logged nor used; only the URL and the user name are logged.
		return false;
	}

	/**
	 * Pairs of label and value describing this workstation.
	 */
	public static List getSystemInfo()
	{
		// An untyped list of Pair entries in a fixed order, ending with the license status.
		List info = new ArrayList();
		Runtime runtime = Runtime.getRuntime();
		info.add(new Pair("Operating System", System.getProperty("os.name") + " " + System.getProperty("os.version")));
		info.add(new Pair("Architecture", System.getProperty("os.arch")));
		info.add(new Pair("Java Version", System.getProperty("java.version")));
		info.add(new Pair("Java Vendor", System.getProperty("java.vendor")));
		info.add(new Pair("Processors", String.valueOf(runtime.availableProcessors())));
		// Bytes are converted to whole mebibytes with truncation: 4294967296 bytes give 4096 MB,
		// and 1610612735 give 1535.
		info.add(new Pair("Maximum Memory", (runtime.maxMemory() / (1024 * 1024)) + " MB"));
		// Reads and verifies the license file again instead of reusing an earlier result.
		info.add(new Pair("License", getStatus(getLicenseFile()).name()));
		return info;
	}

	public void showLicenseInfo(Component parent)
	{
		// Reports the status of the installed license file, not of a path held in a data model.
		MultiMonitorOptionDialog.showMessageDialog(parent, getStatusMessage(getStatus(getLicenseFile())),
				Messages.getMessage("LicenseUtilities.License.Dialog.Title"), JOptionPane.INFORMATION_MESSAGE);
	}

	public void showContactInfo(Component parent)
	{
		// The three manufacturer lines are joined as HTML with line breaks, so the dialog shows
		// each on its own line.
		String message = "<html>" + Messages.getMessage("AboutDialog.ManufacturerName.HtmlLabel") + "<br>"
				+ Messages.getMessage("AboutDialog.ManufacturerAddress.HtmlLabel") + "<br>"
				+ Messages.getMessage("AboutDialog.ManufacturerTelephone.HtmlLabel") + "</html>";
		MultiMonitorOptionDialog.showMessageDialog(parent, message,
				Messages.getMessage("LicenseUtilities.Contact.Dialog.Title"), JOptionPane.INFORMATION_MESSAGE);
	}
}
