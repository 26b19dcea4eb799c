/*
 * Item shown in the server combo: a display name and an optional LDAP config. The one-argument
 * constructor makes the default entry with no config; the other wraps a config. toString supplies
 * the combo's text.
 */
package MelvaVo;

import com.syrobex.login.model.LdapLoginConfig;

import java.util.Objects;
import java.util.Optional;

public class ServerOption
{
	public final String displayName;
	/**
	 * Empty only for the default option; the change listener stores this Optional directly as the
	 * selected server.
	 */
	public final Optional<LdapLoginConfig> config;

	public ServerOption(final String name)
	{
		this(name, Optional.empty());
	}
	
	public ServerOption(final String displayName, final LdapLoginConfig config)
	{
		this(displayName, Optional.of(config));
	}
	
	private ServerOption(final String displayName, final Optional<LdapLoginConfig> config)
	{
		super();
		// Both values are required; a null name, or a null config passed to the public
		// constructor, raises NullPointerException.
		this.displayName = Objects.requireNonNull(displayName);
		this.config = Objects.requireNonNull(config);
	}

	@Override
	public String toString()
	{
		return displayName;
	}
}
