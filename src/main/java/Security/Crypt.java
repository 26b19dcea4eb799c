/*
 * Passes the salt and password to the commons-codec UnixCrypt routine, which takes them in the
 * opposite order.
 */
package Security;

import org.apache.commons.codec.digest.UnixCrypt;

/**
 * The traditional UNIX DES crypt of passwords.
 */
public class Crypt {
	/**
	 * The crypt of the password with the salt: the two salt characters followed by eleven.
	 */
	public static String crypt(String salt, String password) {
		return UnixCrypt.crypt(password, salt);
	}
}
