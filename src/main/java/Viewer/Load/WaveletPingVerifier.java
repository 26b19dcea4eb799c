/*
 * Decides whether a host accepts a direct wavelet connection by pinging it with a WaveletPingTool
 * built from the given timeout. accepts returns true only when ping returns without throwing;
 * every failure, including timeouts and connect errors, is traced and yields false.
 */
package Viewer.Load;

import com.syrobex.lib.j2cprotocol.J2cProtocolConnectException;
import com.syrobex.lib.j2cprotocol.J2cProtocolTimeoutException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.ProxyType;
import com.syrobex.lib.waveletclient.WaveletConnectionParameters;
import com.syrobex.lib.waveletclient.WaveletPingTool;

class WaveletPingVerifier
  implements TagMatcher
{
  private final WaveletPingTool pingTool;

  WaveletPingVerifier(int timeout)
  {
    this.pingTool = new WaveletPingTool(timeout, DebugManager.getDefault());
  }

  @Override
  public boolean accepts(String host, int port, boolean useSsl)
  {
    // The parameters use no proxy; only the destination host, port and SSL flag come from the
    // caller.
    WaveletConnectionParameters connectionParameters = new WaveletConnectionParameters("WaveletPingConnectionVerifier", useSsl, "", 0, 0, ProxyType.NO_PROXY, "WaveletPingConnectionVerifier", "bogus");

    connectionParameters.setDestinationHost(host);
    connectionParameters.setDestinationPort(port);
    boolean reachable = false;
    try {
      this.pingTool.ping(connectionParameters);
      reachable = true;
      DebugManager.getDefault().printTrace("Wavelet ping direct to host " + host + ", port " + port + " succeeded.");
    }
    catch (J2cProtocolTimeoutException e)
    {
      DebugManager.getDefault().printTrace("Wavelet ping direct to host " + host + ", port " + port + " failed with exception: " + e.toString());
    }
    catch (J2cProtocolConnectException e)
    {
      // Connect failures trace only the exception text, without host and port.
      DebugManager.getDefault().printTrace(e.toString());
    }
    catch (Exception e) {
      DebugManager.getDefault().printTrace("Wavelet ping direct to host " + host + ", port " + port + " failed with exception: " + e.toString());
    }

    return reachable;
  }
}
