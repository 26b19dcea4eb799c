/*
 * Immutable holder for the server URL, user name, credentials, service name and data source key
 * used for authentication. The constructor requires a password or a session ID, and toString
 * prints only the URL and user name.
 */
package MelvaVo;

import java.net.URL;

public class ConnectionInfo {
  private final URL baseUrl;
  private final String username;
  private final String password;
  private final String sessionId;
  private final String serviceName;
  private final String dataSourceKey;

  public ConnectionInfo(URL baseUrl, String username, String password, String sessionId,
      String serviceName, String dataSourceKey) {

    // Either value alone is enough, but both null throws IllegalArgumentException. The URL, user
    // name and remaining fields are stored without checks.
    if (password == null && sessionId == null) {
      throw new IllegalArgumentException(
          "Either the password of the sessionId must be provided.");
    }

    this.baseUrl = baseUrl;
    this.username = username;
    this.password = password;
    this.sessionId = sessionId;
    this.serviceName = serviceName;
    this.dataSourceKey = dataSourceKey;
  }

  public URL getBaseUrl() {
    return baseUrl;
  }

  public String getUsername() {
    return username;
  }

  public String getPassword() {
    return password;
  }

  public String getSessionId() {
    return sessionId;
  }

  public String getServiceName() {
    return serviceName;
  }

  public String getDataSourceKey() {
    return dataSourceKey;
  }

  @Override
  public String toString() {
    return String.format("BaseUrl=[%s] Username=[%s]", getBaseUrl(), getUsername());
  }

}
