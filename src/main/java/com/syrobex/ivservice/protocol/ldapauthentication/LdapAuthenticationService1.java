/*
 * Remote interface returning the LDAP server list as JSON, which toLdapLoginConfigList parses.
 */
package com.syrobex.ivservice.protocol.ldapauthentication;

import com.syrobex.lib.serialization.exception.ServiceException;

public interface LdapAuthenticationService1 {

	public String getLdapServers() throws ServiceException;

}
