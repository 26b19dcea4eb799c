/*
 * Maps a host type and proxy flag to a policy, and a proxy type to a verifier.
 */
package Viewer.Load;

import Viewer.Load.WaveletProxyManagerHostInfo.HostType;

import com.syrobex.lib.waveletclient.ProxyType;

public interface WaveletProxyStrategy {

  AbstractProxyPolicy getPolicy(HostType hostType, boolean shouldUseProxy);
  
  WaveletProxyVerifier getProxyPolicy(ProxyType proxyType);

}
