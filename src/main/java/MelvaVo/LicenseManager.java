/*
 * Static front end for license files. It holds the imported key bytes and an enforcing switch
 * shared by all callers. It loads licenses through LicenseCrypto.readLicense and writes or
 * verifies them through formatLicense and the DSA helpers. Keys must be imported with
 * setPrivateKey or setPublicKey before signing or verifying, and each operation re-encodes the
 * stored bytes back to text for LicenseCrypto. The enforcing switch also changes how formatLicense
 * writes string values, so it affects the signed text.
 */
package MelvaVo;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.security.GeneralSecurityException;

/**
 * Provides license reading, signing and verification services.
 * <p>
 * Signing requires an imported private key; verification requires an imported public key.
 * 
 */
public final class LicenseManager
{

	private static byte[] publicKey = null;
	private static byte[] privateKey = null;
	private static boolean enforcing = false;

	private LicenseManager()
	{
		// disable instantiation
	}

	/**
	 * Determines whether this license manager is enforcing the contents of the license file, or acting as a reader only.
	 * 
	 * @return <code>true</code> if the manager is enforcing, <code>false</code> otherwise.
	 */
	public static boolean isEnforcing()
	{
		return enforcing;
	}

	/**
	 * Sets whether the manager is enforcing the contents of the license file, or acting as a reader only.
	 * 
	 * @param value
	 *            <code>true</code> if the license manager should apply its verifier or not.
	 */
	public static void setEnforcing(boolean value)
	{
		enforcing = value;
	}

	/**
	 * Imports a private key string. When importing a private key, this license manager can sign licenses.
	 */
	public static void setPrivateKey(String value)
	{
		privateKey = TextCodec.decode(value);
	}

	/**
	 * Imports a public key string. When importing a public key, this license manager can verify licenses.
	 */
	public static void setPublicKey(String value)
	{
		publicKey = TextCodec.decode(value);
	}

	// reading and writing files -----------------------------------------------
	/**
	 * Returns the contents of a license file object.
	 * 
	 * @param path
	 *            the file path
	 * @return the license object representing the file contents.
	 * @throws LicenseNotFoundException
	 *             if the file was not found or any other exception was encountered.
	 */
	public static License loadLicenseFile(String path) throws LicenseNotFoundException
	{
		try
		{
			return loadLicense(new BufferedInputStream(new FileInputStream(path)));
		}
		catch (Exception e)
		{
			// Any failure, whether a missing file or a parse error, becomes the same
			// LicenseNotFoundException without its cause.
			throw new LicenseNotFoundException();
		}
	}

	public static License loadLicense(InputStream in) throws LicenseNotFoundException
	{
		try
		{
			return LicenseCrypto.readLicense(in);
		}
		catch (Exception e)
		{
			throw new LicenseNotFoundException();
		}
	}

	/**
	 * Signs and saves a license file object into a file.
	 * 
	 * @throws GeneralSecurityException
	 *             if no private key has been imported or any exception was encountered while using the private key.
	 * @throws IllegalArgumentException
	 *             if the license object has no enabled feature (i.e. empty license).
	 * @throws NullPointerException
	 *             if the path parameter is <code>null</code>
	 * @throws IOException
	 *             if any problem was encountered when writing or closing the file.
	 */
	public static void saveLicenseFile(License license, String path) throws GeneralSecurityException, IllegalArgumentException, IOException
	{
		// Checked before the FileWriter is created, so a missing key or an empty license leaves
		// any existing file at path untouched.
		checkSigningReady(license);
		FileWriter fw = new FileWriter(path);
		writeLicense(license, fw);
		fw.close();
	}

	public static void writeLicense(License license, Writer writer) throws GeneralSecurityException, IllegalArgumentException, IOException
	{
		checkSigningReady(license);
		// build body text
		String toSign = null;
		String actual = null;
		try
		{
			// Two texts are built. The signed one leaves out the values of disabled features and
			// the written one keeps them, so those values can be read back without being covered
			// by the signature.
			toSign = LicenseCrypto.formatLicense(license, false, false); // disabled features written without value
			actual = LicenseCrypto.formatLicense(license, true, false); // disabled features written with value

		}
		catch (Exception e)
		{
			throw new GeneralSecurityException(e.getMessage());
		}
		// write file
		writer.write(actual);
		// The signature is computed over toSign, not over what was written; verifyLicense rebuilds
		// that same text from the loaded license.
		String signature = LicenseCrypto.signText(toSign, TextCodec.encode(privateKey));
		// Appended after the body's trailing newline and with no newline of its own; readLicense
		// reads it back as the Signature entry.
		writer.write(new StringBuffer().append("Signature=").append(signature).toString());
		writer.flush();
	}

	/**
	 * Verifies if a license file object is valid. A license file is valid if it has a signature matching the public key that was imported.
	 * 
	 * @param license
	 *            the license to verify
	 * @return <code>true</code> if the license is valid, <code>false</code> otherwise.
	 * @throws GeneralSecurityException
	 *             if no public key has been initialized.
	 * @see #setPublicKey(String)
	 */
	public static boolean verifyLicense(License license) throws GeneralSecurityException
	{
		// Only a missing key is reported as an exception; every other failure below, including bad
		// signature text, yields false.
		if (publicKey == null)
		{
			throw new GeneralSecurityException("Public key is not initialized.");
		}
		try
		{
			String signature = license.getSignature();
			if (signature == null || signature.trim().length() == 0)
			{
				return false;
			}
			// For a legacy license this rebuilds the text without a SignCode line, as the file had
			// none.
			String body = LicenseCrypto.formatLicense(license, false, true); // disabled features written without value
			return LicenseCrypto.verifyText(body, signature, TextCodec.encode(publicKey));
		}
		catch (Exception e)
		{
			// do nothing, return false
			return false;
		}
	}

	private static void checkSigningReady(License license) throws GeneralSecurityException, IllegalArgumentException
	{
		if (privateKey == null)
		{
			throw new GeneralSecurityException("Private key is not initialized.");
		}
		// A license with no features, or whose flags are all false, cannot be signed.
		if (!license.hasEnabledFeature())
		{
			throw new IllegalArgumentException("The license should contain at least one feature.");
		}
	}
}
