package MelvaVo;

import java.net.URL;

/**
 * This interface abstracts needed properties to be able to configure
 * remote roaming profile services.
 */
public interface RoamingServiceConfig {
	/**
	 * Server that SERVICE_PATH is appended to for the roaming profile service.
	 */
	public URL getUrl();

	public String getUsername();

	public String getPassword();

	public Boolean isServiceDisabled();

}
