/*
 * Proxy policy that, when configured for an HTTP proxy, checks whether a cached host can be
 * reached directly over a plain socket. On success it switches the proxy manager back to the
 * Wavelet proxy type for that host. Any other proxy type passes verification without a probe.
 * Verification results are declared valid for thirty days, and two verifiers are equal when their
 * proxy types match.
 */
package Viewer.Load;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.net.WaveletSocket;
import com.syrobex.lib.waveletclient.ProxyType;

import java.io.IOException;
import java.net.Socket;

/**
 * Wavelet proxy verifier.
 */
public class WaveletProxyVerifier implements ProxyPolicy {
    /**
     * 86,400,000 ms; the L suffix makes the multiply long, so THIRTY_DAYS_MILLIS is 2,592,000,000,
     * which exceeds Integer.MAX_VALUE and would overflow as an int.
     */
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;
    private static final long THIRTY_DAYS_MILLIS = 30 * ONE_DAY_MILLIS;
    /**
     * Ten seconds for each socket reachability probe.
     */
    private static final int CONNECT_TIMEOUT_MS = 10 * 1000;

    private final ProxyType proxyType;

    public WaveletProxyVerifier(final ProxyType type) {
        proxyType = type;
    }

    public ProxyType getProxyType() {
        return proxyType;
    }
    
    public long getValidityPeriod() {
        return THIRTY_DAYS_MILLIS;
    }

    public boolean shouldUseProxy() {
        return getProxyType() == ProxyType.HTTP_PROXY;
    }

    /**
     * For HTTP, the host's address and port are probed with SSL off. On success the manager is
     * given the same host, port and secure flag with WAVELET_PROXY; on failure nothing changes and
     * false is returned.
     */
    public boolean verify(final CachedHostEntry hostEntry, final WaveletProxyManager proxyManager) {
        if (!shouldUseProxy()) {
            return true;
        }

        DebugManager.getDefault().printTrace("Verifying Proxy Host: " + hostEntry.toString());

        final boolean accept = getConnectionTester().accepts(hostEntry.getAddress(), hostEntry.getPort(), false);
        if (accept) {
            DebugManager.getDefault().printTrace(
                    "Host [ " + hostEntry.toString() + "] is reachable, reverting Proxy Host to Wavelet");

            proxyManager.updateProxyHost(hostEntry.getAddress(), hostEntry.getPort(), hostEntry.isSecure(),
                    ProxyType.WAVELET_PROXY);
        } else {
            DebugManager.getDefault().printTrace("Host [ " + hostEntry.toString() + "] is unreachable, Proxy Host unchanged");
        }

        return accept;
    }

    /**
     * Get the tester to basically determine if we can create a connection to the the proxy
     * host.
     *
     * @return The connect tester.
     */
    public TagMatcher getConnectionTester() {
        // A new checker is built on each call; it holds no state.
        return createSocketChecker();
    }

    @Override
    public int hashCode() {
        // The hash depends only on proxyType, matching equals; a null type hashes to 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((proxyType == null) ? 0 : proxyType.hashCode());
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
        // Exact class comparison, so a subclass instance never equals a base instance, even with
        // the same type.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final WaveletProxyVerifier other = (WaveletProxyVerifier) obj;
        if (proxyType == null) {
            if (other.proxyType != null) {
                return false;
            }
        } else if (!proxyType.equals(other.proxyType)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ProxyType=" + getProxyType().toString();
    }

    private static TagMatcher createSocketChecker() {
        return new TagMatcher() {

            public boolean accepts(final String host, final int port, final boolean isSSL) {
                Socket socket = null;
                try {
                    DebugManager.getDefault().printTrace("Try to reach Wavelet proxy host[" + host + ":" + port + "]");
                    // Plain, non-SSL socket with the ten-second timeout; any exception, not just
                    // IOException, reports the host unreachable.
                    socket = WaveletSocket.getSocket(false, host, port, CONNECT_TIMEOUT_MS);
                    DebugManager.getDefault().printTrace("Host[" + host + ":" + port + "] is reachable");
                    return true;
                } catch (final Exception e) {
                    DebugManager.getDefault().printTrace("Host[" + host + ":" + port + "] is unreachable");
                } finally {
                    // Runs on both paths, including after return true; close errors are swallowed
                    // so they cannot change the result.
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (final IOException e) {
                        }
                    }
                }
                return false;
            }
        };
    }

}
