/*
 * Holds one account password as a hex SHA-1 digest of the UTF-8 password bytes followed by random
 * salt bytes, plus a crypt string from Crypt.crypt, together with a create date and a lifetime in
 * days. The raw-password constructors generate and store the salt before hashing, so hashPassword
 * always sees the salt it must use. The full constructor keeps stored values as they are.
 * passwordMatches derives the same value again from a candidate password, preferring the salted
 * digest and falling back to the crypt string. getExpiryDate and isExpired turn the create date
 * and lifetime into a midnight cutoff, and COMPARATOR orders passwords newest first.
 */
package com.syrobex.datamodels.user;

import Security.Crypt;

import StringUtilities.StringConverter;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Stores information about a password to a certain account.
 * This class handles creating the hashes and salt for extra protection of the value.
 */
public class Password implements Serializable {
	private static final long serialVersionUID = -5986665586597780498L;
	static Comparator<Password> COMPARATOR = new PasswordComparator();
	
	/**
	 * One generator serves every salt request, so each call to generatePasswordSalt does not need
	 * its own SecureRandom instance.
	 */
	private static final SecureRandom RANDOM_SOURCE = new SecureRandom();
	
	/**
	 * Days the password lives; any negative value makes getExpiryDate return null, so isExpired is
	 * then always false.
	 */
	private int mLifetime;
	/**
	 * Hex digest produced by hashPassword; when non-null it, not mPasswordDES, decides
	 * passwordMatches.
	 */
	private String mPasswordHash;
	/**
	 * Hex form of the salt bytes that are fed to the digest after the password; null means the
	 * digest covers the password alone.
	 */
	private String mPasswordSalt;
	/**
	 * Result of Crypt.crypt for the password; passwordMatches consults it only when there is no
	 * salted digest.
	 */
	private String mPasswordDES;
	
	/**
	 * Package-private so PasswordComparator can read it directly; it is also the starting point of
	 * the expiry calculation.
	 */
	Date mCreateDate;
	
	/**
	 * Construct an object which holds information about a password that was used in the past.
	 * It holds the hashed password and salt, not the password itself in a readable form, for security.
	 * 
	 * @param createDate
	 *            date when the password was previously used
	 * @param lifetime
	 *            the lifetime which the password should be used. Use a negative number for
	 *            infinite or fixed lifetime.
	 * @param passwordHash
	 *            hashed value of password plus salt, represented as a hex string
	 * @param passwordSalt
	 *            the salt used to hash this password, represented as a hex string
	 * @param passwordDES
	 *            the UNIX DES crypted version of this password
	 */
	public Password(Date createDate, int lifetime, String passwordHash, String passwordSalt, String passwordDES) {
		if (passwordHash != null) {
			StringConverter.unhexString(passwordHash);
		}
		if (passwordSalt != null) {
			StringConverter.unhexString(passwordSalt);
		}
		
		mCreateDate = createDate;
		mLifetime = lifetime;
		mPasswordHash = passwordHash;
		mPasswordSalt = passwordSalt;
		mPasswordDES = passwordDES;
	}
	
	/**
	 * Construct an object which holds information about a password that was used in the past.
	 * Password is hashed with a salt, to protect against dictionary and rainbow table attacks.
	 * It holds the hashed password and salt, not the password itself in a readable form, for security.
	 * 
	 * @param desSalt
	 *            salt used in the DES crypt
	 * @param password
	 *            the raw password
	 * @param lifetime
	 *            the lifetime which the password should be used. Use a negative number for
	 *            infinite or fixed lifetime.
	 */
	Password(String desSalt, String password, int lifetime) {
		// A fresh random salt per password means two accounts with the same password store
		// different digests.
		this(desSalt, password, generatePasswordSalt(), lifetime);
	}
	
	/**
	 * Construct an object which holds information about a password that was used in the past.
	 * Password is hashed with a salt, to protect against dictionary and rainbow table attacks.
	 * It holds the hashed password and salt, not the password itself in a readable form, for security.
	 * 
	 * @param desSalt
	 *            salt used in the DES crypt
	 * @param password
	 *            the raw password
	 * @param salt
	 *            the salt that will be added before hashing the password
	 * @param lifetime
	 *            the lifetime which the password should be used. Use a negative number for
	 *            infinite or fixed lifetime.
	 */
	Password(String desSalt, String password, String salt, int lifetime) {
		// Delegating with a null hash first stores the salt, which hashPassword reads, and stamps
		// the current time as the create date; the hash and crypt fields are filled in afterwards.
		this(new Date(), lifetime, null, salt, null);
		
		// With a null password the digest stays null, so passwordMatches falls through to the
		// crypt comparison.
		if (password != null) {
			mPasswordHash = hashPassword(password);
		}
		
		mPasswordDES = computeDES(desSalt, password);
	}
	
	public Date getCreateDate() {
		return mCreateDate;
	}
	
	public void setCreateDate(Date createDate) {
		mCreateDate = createDate;
	}
	
	public int getLifetime() {
		return mLifetime;
	}
	
	public void setLifetime(int lifetime) {
		mLifetime = lifetime;
	}
	
	public String getPasswordHash() {
		return mPasswordHash;
	}
	
	public String getPasswordSalt() {
		return mPasswordSalt;
	}
	
	public String getPasswordDES() {
		return mPasswordDES;
	}
	
	/**
	 * Check if our stored raw password information matches another. In this case, by doing the
	 * appropriate hashing and comparisons.
	 * 
	 * @param desSalt
	 *            salt used in the DES crypt
	 * @param otherPassword
	 *            the other password we are comparing this object's stored password info to.
	 */
	public boolean passwordMatches(String desSalt, String otherPassword) {
		
		// The salted digest wins whenever present; desSalt is ignored on this path and only
		// matters when the crypt string is the sole stored form.
		if (mPasswordHash != null) {
			return mPasswordHash.equals(hashPassword(otherPassword));
		} else if (mPasswordDES != null) {
			return mPasswordDES.equals(computeDES(desSalt, otherPassword));
		}
		// Neither stored form exists, so no candidate can ever match.
		return false;
	}
	
	/**
	 * Compute the expiry date of the password, using a create date and lifetime length.
	 * Expiry time is set to midnight at the start of the calculated date.
	 * 
	 * @param createDate
	 *            the date from which the expiry date period starts
	 * @param lifetime
	 *            number of days from the createDate that the password lives
	 */
	public static Date getExpiryDate(Date createDate, int lifetime) {
		// A negative lifetime means no expiry; isExpired treats the null result as never expired.
		if (lifetime < 0) {
			return null;
		}
		
		// GregorianCalendar uses the default time zone, so the midnight boundary is local
		// midnight.
		Calendar expiryCal = new GregorianCalendar();
		expiryCal.setTime(createDate);
		// Example: created on some day at 15:30 with lifetime 30 gives 15:30 thirty days later,
		// which the reset below moves back to 00:00 of that day; lifetime 0 gives midnight at the
		// start of the creation day, already in the past.
		expiryCal.add(Calendar.DATE, lifetime);
		
		expiryCal = Password.resetCalendarTime(expiryCal);
		return expiryCal.getTime();
	}
	
	/**
	 * Compute the expiry date of the password, using this object's create date and lifetime.
	 * Expiry time is set to midnight at the start of the calculated date.
	 * 
	 * @return the calculated expiry date
	 */
	public Date getExpiryDate() {
		return getExpiryDate(mCreateDate, mLifetime);
	}
	
	/**
	 * Check if this password has expired, in accordance with the lifetime stored in this object.
	 * First compute the expiry date (see getExpiryDate) then compare with current time.
	 * 
	 * @return boolean
	 */
	public boolean isExpired() {
		Date expiryDate = getExpiryDate();
		// null expiry date means password does not expire
		if (null == expiryDate) {
			return false;
		}
		
		Date currentDate = new Date();
		// Strictly after, so at exactly the expiry instant the password still counts as valid.
		return currentDate.after(expiryDate);
	}
	
	/**
	 * Do a SHA-1 hash of the raw string password with the password salt, if one exists.
	 * 
	 * @param rawPassword
	 *            the original password used for user login
	 * @return the hex value of the hash, does not include any salt information.
	 */
	private String hashPassword(String rawPassword) {
		MessageDigest messageDigest = null;
		
		try {
			// Password bytes go in before the salt bytes; changing this order would make every
			// stored digest stop matching.
			messageDigest = MessageDigest.getInstance("SHA-1");
			messageDigest.update(rawPassword.getBytes("UTF-8"));
			if (mPasswordSalt != null) {
				// The salt is decoded from hex so its raw bytes, not its text, are hashed.
				messageDigest.update(StringConverter.unhexString(mPasswordSalt));
			}
		} catch (NoSuchAlgorithmException e) {
			// SHA-1 and UTF-8 must be present on every Java platform, so these checked exceptions
			// are rethrown unchecked instead of being declared.
			throw new RuntimeException(e); // a JRE error
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e); // a JRE error
		}
		
		return StringConverter.hexString(messageDigest.digest());
	}
	
	/**
	 * Generate a hex form, random byte string to use as salt when hashing and comparing passwords.
	 * Probably 8 bytes is more than ample.
	 * 
	 * @return hex value of a random string of bytes
	 */
	static String generatePasswordSalt() {
		// Eight bytes from the shared SecureRandom, returned in hex so the salt can be stored
		// beside the hex digest.
		byte[] randomData = new byte[8];
		RANDOM_SOURCE.nextBytes(randomData);
		
		return StringConverter.hexString(randomData);
	}
	
	/**
	 * Compute the UNIX DES crypt with the password and the DES salt.
	 * 
	 * @param desSalt
	 *            salt used in the DES crypt
	 * @param rawPassword
	 *            the original password used for user login
	 * @return the DES hash value
	 */
	private static String computeDES(String desSalt, String rawPassword) {
		return Crypt.crypt(desSalt, rawPassword);
	}
	
	/**
	 * Set the date time to 00:00:00.000 time, so only the dates are compared when expiring.
	 * Not for use by external classes
	 * 
	 * @param calendar
	 *            Calendar object containing date time
	 * @return Calendar object with reset date time
	 */
	public static Calendar resetCalendarTime(Calendar calendar) {
		// Mutates and returns the same Calendar instance, so the caller's object is changed rather
		// than copied.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Covers the same five fields that equals compares, so equal passwords always produce
		// equal hash codes.
		result = prime * result + ((mCreateDate == null) ? 0 : mCreateDate.hashCode());
		result = prime * result + mLifetime;
		result = prime * result + ((mPasswordDES == null) ? 0 : mPasswordDES.hashCode());
		result = prime * result + ((mPasswordHash == null) ? 0 : mPasswordHash.hashCode());
		result = prime * result + ((mPasswordSalt == null) ? 0 : mPasswordSalt.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Password other = (Password) obj;
		if (mCreateDate == null) {
			if (other.mCreateDate != null) {
				return false;
			}
		} else if (!mCreateDate.equals(other.mCreateDate)) {
			return false;
		}
		if (mLifetime != other.mLifetime) {
			return false;
		}
		if (mPasswordDES == null) {
			if (other.mPasswordDES != null) {
				return false;
			}
		} else if (!mPasswordDES.equals(other.mPasswordDES)) {
			return false;
		}
		if (mPasswordHash == null) {
			if (other.mPasswordHash != null) {
				return false;
			}
		} else if (!mPasswordHash.equals(other.mPasswordHash)) {
			return false;
		}
		if (mPasswordSalt == null) {
			if (other.mPasswordSalt != null) {
				return false;
			}
		} else if (!mPasswordSalt.equals(other.mPasswordSalt)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Sorts passwords by create date, newest first; null passwords come first.
	 */
	static class PasswordComparator implements Comparator<Password> {
		@Override
		public int compare(Password password1, Password password2) {
			if (password1 == null && password2 == null) {
				return 0;
			} else if (password1 == null) {
				return -1;
			} else if (password2 == null) {
				return 1;
			}
			
			// Negating Date.compareTo reverses its oldest-first order: a password from yesterday
			// against one from today gives -(-1) = 1, placing today's first.
			return -password1.mCreateDate.compareTo(password2.mCreateDate);
		}
	}
	
}
