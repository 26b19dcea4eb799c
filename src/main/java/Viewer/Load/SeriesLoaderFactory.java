/*
 * Proxy policy whose connection test is a WaveletPingVerifier built with the policy's connect
 * timeout.
 */
package Viewer.Load;

public class SeriesLoaderFactory extends AbstractProxyPolicy {
	public SeriesLoaderFactory(boolean useProxyWhenAvailable) {
		super(useProxyWhenAvailable);

	}

	@Override
    public TagMatcher getConnectionTester() {
		return new WaveletPingVerifier(getConnectTimeout());
	}

}
