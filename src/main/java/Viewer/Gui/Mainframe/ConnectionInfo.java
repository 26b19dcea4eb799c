/*
 * Immutable value holding the three ints of the connection file header: magic number, port and
 * authentication token. ConnectionFile builds it through createInfo or readInfoFrom and checks the
 * magic number with hasValidMagic.
 */
package Viewer.Gui.Mainframe;

public class ConnectionInfo {

	private final int magicNumber;
	private final int port;
	private final int authenticationToken;

	/**
	 * Package-private, so outside code obtains instances only through ConnectionFile.
	 */
	ConnectionInfo(int magicNumber, int port, int authenticationToken) {
		this.magicNumber = magicNumber;
		this.authenticationToken = authenticationToken;
		this.port = port;
	}

	public int getMagicNumber() {
		return magicNumber;
	}

	public int getAuthenticationToken() {
		return authenticationToken;
	}

	public int getPort() {
		return port;
	}

	@Override
	public String toString() {
		return "Magic Number: " + magicNumber + " Port: " + port + " Authentication Token: " + authenticationToken;
	}

	/**
	 * Mixes all three fields, so equal instances, as defined by equals below, hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + authenticationToken;
		result = prime * result + magicNumber;
		result = prime * result + port;
		return result;
	}

	/**
	 * Two instances are equal only when the class matches exactly and all three ints match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ConnectionInfo other = (ConnectionInfo) obj;
		if (authenticationToken != other.authenticationToken)
			return false;
		if (magicNumber != other.magicNumber)
			return false;
		if (port != other.port)
			return false;
		return true;
	}
}
