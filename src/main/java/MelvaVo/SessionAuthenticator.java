package MelvaVo;

import UserXml.XmlUser;

public interface SessionAuthenticator {
  /**
   * Returns the authenticated user, or throws AuthenticationException on failure.
   */
  XmlUser authenticate(ConnectionInfo connectionInfo) throws AuthenticationException;
}
