/*
 * A URLStreamHandler that opens a connection by parsing the URL's text afresh. For an https
 * connection it then installs the socket factory given at construction; a null factory leaves
 * https connections on the default factory.
 */
package HttpUtilities;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Opens http and https connections, the https ones with the given socket factory (for example one
 * that presents the client's certificate).
 */
public class HttpConnectionHandler extends URLStreamHandler {
	private final SSLSocketFactory mSocketFactory;

	public HttpConnectionHandler(SSLSocketFactory socketFactory) {
		mSocketFactory = socketFactory;
	}

	@Override
	protected URLConnection openConnection(URL url) throws IOException {
		// A URL built from text alone gets the scheme's default handler, so the connection is
		// opened by that handler and not by this one.
		URLConnection connection = new URL(url.toExternalForm()).openConnection();
		if (connection instanceof HttpsURLConnection && mSocketFactory != null) {
			((HttpsURLConnection) connection).setSSLSocketFactory(mSocketFactory);
		}
		return connection;
	}
}
