package Viewer.Load;

/**
 * @see AbstractProxyPolicy
 */
public class VrsProxyVerifier extends AbstractProxyPolicy {

    /**
     * ctor.
     *
     * @param useProxy true to proxy for this host.
     */
    public VrsProxyVerifier(final boolean useProxy) {
        super(useProxy);
    }

    @Override
    public TagMatcher getConnectionTester() {
        // A new ping tester per call, bounded by the policy's connect timeout.
        return new VrsPingConnectionVerifier(getConnectTimeout());
    }
}
