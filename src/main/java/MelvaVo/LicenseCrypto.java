/*
 * Signs and verifies license text with DSA keys, generates key pairs, and converts License objects
 * to and from a line-based name=value text format. readLicense parses lines into enabled features
 * and keeps the Signature line apart. It then applies the SignCode bits to set each feature's
 * enabled flag by position. formatLicense writes the features back in name order and appends a
 * freshly computed SignCode, and LicenseManager signs or verifies that text. The key factory and
 * generator are shared statics, set up once in the static initializer.
 */
package MelvaVo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Class for signatures and verifications of messages using public and private keys. Also contains encoding and decoding methods and key factories.
 * <p>
 * These utility methods are used by the LicenseManager to read and write license files.
 * 
 */
public final class LicenseCrypto
{
	private static KeyPairGenerator keyPairGenerator;
	private static KeyFactory keyFactory;

	static
	{
		try
		{
			keyFactory = KeyFactory.getInstance("DSA");
			keyPairGenerator = KeyPairGenerator.getInstance("DSA");
			// Keys are 1024-bit DSA, and the generator's random source is seeded with 16 freshly
			// generated seed bytes. Any failure here is only printed.
			keyPairGenerator.initialize(1024, new SecureRandom(new SecureRandom().generateSeed(16)));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private LicenseCrypto()
	{
		// disable instantiation
	}

	/**
	 * Creates a public-private key pair and saves the text-encoded result in a file.
	 */
	public static void writeKeyPairToFile(String path)
	{
		try
		{
			FileWriter fw = new FileWriter(path);
			writeKeyPair(fw);
			fw.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Creates a public-private key pair and saves the text-encoded result to a writer.
	 */
	public static void writeKeyPair(java.io.Writer out)
	{
		// Each call makes a new pair. The output is two lines, public= then private=, with no
		// trailing newline.
		KeyPair kpr = keyPairGenerator.genKeyPair();
		byte[] pub = kpr.getPublic().getEncoded();
		byte[] priv = kpr.getPrivate().getEncoded();
		try
		{
			String keyData = new StringBuffer()
			// public data
					.append("public").append('=').append(TextCodec.encode(pub)).append('\n')
					// private data
					.append("private").append('=').append(TextCodec.encode(priv)).toString();
			out.write(keyData);
			out.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static String[] generateKeyPair()
	{
		KeyPair kpr = keyPairGenerator.genKeyPair();
		byte[] pub = kpr.getPublic().getEncoded();
		byte[] priv = kpr.getPrivate().getEncoded();
		// Index 0 holds the encoded public key and index 1 the encoded private key.
		return new String[] { TextCodec.encode(pub), TextCodec.encode(priv) };
	}

	public static String signText(String text, String keyString) throws GeneralSecurityException
	{
		// getBytes uses the platform default charset, so signing and verifying sides must share it
		// for non-ASCII text to give the same bytes.
		return signBytes(text.getBytes(), keyString);
	}

	/**
	 * Returns a text-encoded DSA signature for a specified piece of text.
	 * 
	 * @param text
	 *            the data to sign
	 * @param keyString
	 *            the text-encoded private key
	 * @return a signature string for the given text.
	 * @throws GeneralSecurityException
	 *             if any part of the signing process failed, mainly in the decoding of the given private key.
	 */
	public static String signBytes(byte[] text, String keyString) throws GeneralSecurityException
	{
		byte[] keyBytes = TextCodec.decode(keyString);
		Signature dsa = Signature.getInstance("DSA");
		// The private key text is decoded and then parsed as PKCS#8; a malformed key surfaces as a
		// GeneralSecurityException.
		dsa.initSign(decodePrivateKey(keyBytes));
		dsa.update(text);
		return TextCodec.encode(dsa.sign());
	}

	public static boolean verifyText(String text, String signature, String keyString) throws GeneralSecurityException
	{
		return verifyBytes(text.getBytes(), signature, keyString);
	}

	/**
	 * Returns whether a signature was generated with the given text and the associated private key.
	 * 
	 * @param text
	 *            The original message
	 * @param signature
	 *            A signature for the message
	 * @param keyString
	 *            the public key
	 * @return <code>true</code> if the signature was built using message <code>text</code> and the private key associated with
	 *         <code>keyString</code>
	 * @throws GeneralSecurityException
	 *             if any part of the signing process failed, mainly in the decoding of the given public key.
	 */
	public static boolean verifyBytes(byte[] text, String signature, String keyString) throws GeneralSecurityException
	{
		byte[] signedBytes = TextCodec.decode(signature);
		byte[] publicKeyBytes = TextCodec.decode(keyString);
		Signature dsa = Signature.getInstance("DSA");
		dsa.initVerify(decodePublicKey(publicKeyBytes));
		dsa.update(text);
		// Returns true only if the signature matches these exact bytes under the X.509-encoded
		// public key.
		return dsa.verify(signedBytes);
	}

	private static PublicKey decodePublicKey(byte[] encodedPublicKey) throws InvalidKeySpecException
	{
		X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(encodedPublicKey);
		return keyFactory.generatePublic(publicKeySpec);
	}

	private static PrivateKey decodePrivateKey(byte[] encodedPrivateKey) throws InvalidKeySpecException
	{
		PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(encodedPrivateKey);
		return keyFactory.generatePrivate(privateKeySpec);
	}

	static String serializeToString(Object data)
	{
		try
		{
			byte[] serialized = null;
			// Data that is not Serializable fails this cast and falls through to the toString
			// branch, so formatLicense writes its plain text instead.
			Serializable s = (Serializable) data;

			// serializing
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bytes);
			oos.writeObject(s);
			oos.close();
			serialized = bytes.toByteArray();

			// writing
			String encoded = SerialCodec.encode(serialized);

			return encoded;
		}
		catch (Exception e)
		{
			try
			{
				// If toString also throws, the value is written as an empty string.
				return data.toString();
			}
			catch (Exception e1)
			{
				return "";
			}
		}
	}

	private static Object deserializeFromString(String data) throws Exception
	{
		// Strings whose length is not a multiple of four are rejected before decoding; readLicense
		// then keeps them as plain string values.
		if (data.length() % 4 != 0)
			throw new Exception();

		byte[] serialized = SerialCodec.decode(data);

		ByteArrayInputStream bis = new ByteArrayInputStream(serialized);
		ObjectInputStream ois = new ObjectInputStream(bis);
		Object ret = ois.readObject();
		ois.close();
		return ret;
	}

	/**
	 * Reads the content of a pre-defined file format into a License object.
	 * 
	 * @param in
	 *            the stream to read data from.
	 * @return the license corresponding to the file contents.
	 * @throws Exception
	 *             if any error occurred while reading the file contents.
	 */
	static License readLicense(InputStream in) throws Exception
	{
		BufferedReader r = new BufferedReader(new InputStreamReader(in));
		String line;
		License license = new License();
		String signCode = null;
		while ((line = r.readLine()) != null)
		{
			// ignore comment and empty lines
			if (line.trim().indexOf('#') == 0 || "".equals(line.trim()))
			{
				continue;
			}
			// read data
			int separator = line.indexOf('=');
			String featureName, featureValue;
			// Only the first '=' splits the line, so values may themselves contain '='. A line
			// that starts with '=' or has none becomes a name with an empty value, which is how
			// disabled features written by name only are read back.
			if (separator > 0)
			{
				featureName = line.substring(0, separator).trim();
				featureValue = line.substring(separator + 1).trim();
			}
			else
			{
				// name without value
				featureName = line.trim();
				featureValue = "";
			}
			// assign data to license
			if ("Signature".equals(featureName))
			{
				// The signature is kept apart and never becomes a feature, so it is not part of
				// the formatted text that gets verified.
				license.setSignature(featureValue);
			}
			else
			{
				if ("SignCode".equals(featureName))
				{
					// feature enabled bits, applied once all features are read
					signCode = featureValue.trim();
				}
				else
				{
					try
					{
						// Every feature is first added as enabled. The SignCode bits overwrite the
						// flags after the loop, because the bits are indexed by feature position
						// and need the full name list.
						license.putEnabledFeature(featureName, deserializeFromString(featureValue));
					}
					catch (Exception e)
					{
						license.putEnabledFeature(featureName, featureValue);
					}
				}
			}
		}
		// A file without SignCode is legacy: all features stay enabled, and verification later
		// formats it without a SignCode line.
		if (signCode != null)
		{
			applyFeatureBits(license, signCode);
		}
		else
		{
			license.setMode(License.MODE_LEGACY);
		}
		return license;
	}

	/**
	 * Formats a License object into the pre-defined file format.
	 * 
	 * @param license
	 *            the license to format into a string.
	 * @param withDisabledFeatures
	 *            if <code>false</code>, disabled features are written by name only, without their value.
	 * @param forVerification
	 *            if <code>true</code>, no sign code is written for legacy licenses.
	 * @return a string following the pre-defined file format.
	 * @throws Exception
	 *             if any error occurred while writing the license contents.
	 */
	static String formatLicense(License license, boolean withDisabledFeatures, boolean forVerification) throws Exception
	{
		Iterator naIt = license.getFeatureNames().iterator();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Writer w = new OutputStreamWriter(baos);

		while (naIt.hasNext())
		{
			String featureName = (String) naIt.next();
			// In signing or verification text a disabled feature gets only its name, so its stored
			// value is outside the signed content.
			if (withDisabledFeatures || license.isFeatureEnabled(featureName))
			{
				// write data
				Object featureValue = license.getFeature(featureName);
				// Non-string values are always serialized, and strings are serialized too while
				// LicenseManager is enforcing. The signing and verifying sides therefore need the
				// same enforcing setting to produce identical text.
				if (!(featureValue instanceof String) || LicenseManager.isEnforcing())
				{
					featureValue = serializeToString(featureValue);
				}
				w.write(new StringBuffer().append(featureName).append("=").append(featureValue).toString());
				w.write('\n');
			}
			else
			{
				// disabled feature: name only
				w.write(featureName);
				w.write('\n');
			}
		}
		// The SignCode line is omitted only when formatting a legacy license for verification,
		// matching a file that never had one.
		if (!forVerification || license.getMode() != License.MODE_LEGACY)
		{
			w.write(new StringBuffer().append("SignCode=").append(computeSignatureCode(license)).toString());
			w.write('\n');
		}
		w.flush();
		w.close();

		return baos.toString();
	}

	static String computeSignatureCode(License license)
	{
		List mask = license.getFeatureFlags();
		int maxBits = mask.size();
		// One bit per flag, rounded up to whole bytes: 10 flags give 10/8 = 1 plus 1 for the
		// remainder of 2, so 2 bytes.
		byte[] signature = new byte[(maxBits / 8) + (maxBits % 8 > 0 ? 1 : 0)];
		for (int i = 0; i < signature.length; i++)
			signature[i] = 0x0;
		{
			// store the bits in their defined order
			for (int i = 0; i < maxBits; i++)
			{
				if (((Boolean) mask.get(i)).booleanValue())
				{
					// set the bit to 1
					int byteIndex = i / 8;
					// Flag i goes to byte i/8 at bit i%8, low bit first. Flags [true,false,true]
					// give byte 0 = 0b101 = 5, and flag 9 sets 0x02 in byte 1.
					byte bitMask = (byte) (0x1 << i % 8);
					signature[byteIndex] |= bitMask;
				}
			}
		}
		return TextCodec.encode(signature);
	}

	private static void applyFeatureBits(License license, String bitString)
	{
		byte[] signature = TextCodec.decode(bitString);
		Vector bits = new Vector();
		// The decoded code must hold at least one bit per feature name; a shorter code runs past
		// the array, and the exception makes readLicense fail.
		for (int i = 0; i < license.getFeatureNames().size(); i++)
		{
			// read the bits in their defined order
			int byteIndex = i / 8;
			byte bitMask = (byte) (0x1 << i % 8);
			if ((signature[byteIndex] & bitMask) != 0)
			{
				// enable the feature
				bits.add(Boolean.TRUE);
			}
			else
			{
				// disable the feature
				bits.add(Boolean.FALSE);
			}
		}
		// Replaces the flags list built by putEnabledFeature with one of the same length, keeping
		// names and flags aligned.
		license.setFeatureFlags(bits);

	}
}
