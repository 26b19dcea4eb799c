/*
 * Holds a list of LDAP login configurations and an optional selected one. Both must be non-null,
 * and the list is copied on the way in and on the way out, so no caller can change the held list.
 */
package com.syrobex.viewer.launcher;

import com.syrobex.login.model.LdapLoginConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public final class LdapServerInfo {

    private final Optional<LdapLoginConfig> selectedServer;
    private final List<LdapLoginConfig> servers;

    /**
     * The class is final, so this constructor is reachable only from the package;
     * LdapServerInfoBuilder.build calls it.
     */
    protected LdapServerInfo(List<LdapLoginConfig> servers, Optional<LdapLoginConfig> selectedServer) {
        this.servers = new ArrayList<>(Objects.requireNonNull(servers));
        this.selectedServer = Objects.requireNonNull(selectedServer);
    }

    public Optional<LdapLoginConfig> getSelectedServer() {
        return selectedServer;
    }

    public List<LdapLoginConfig> getServers() {
        return new ArrayList<>(servers);
    }

    @Override
    public String toString() {
        return "LdapServerInfo" + servers + " selected[" + selectedServer + "]";
    }
}
