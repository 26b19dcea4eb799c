/*
 * Assembles an LdapServerInfo. builder() starts from an empty list and no selection, the setters
 * chain, and build creates the value. copyOf seeds a builder from an existing value so that one
 * field can be changed.
 */
package com.syrobex.viewer.launcher;

import com.syrobex.login.model.LdapLoginConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public final class LdapServerInfoBuilder {

    private List<LdapLoginConfig> servers;
    private Optional<LdapLoginConfig> selectedServer;

    private LdapServerInfoBuilder() {
        servers = new ArrayList<>();
        selectedServer = Optional.empty();
    }

    public LdapServerInfoBuilder setServers(List<LdapLoginConfig> servers) {
        // A null list throws here, at once, rather than at build.
        this.servers = new ArrayList<>(Objects.requireNonNull(servers));
        return this;
    }

    public LdapServerInfoBuilder setSelectedServer(Optional<LdapLoginConfig> selectedServer) {
        // null becomes Optional.empty() because the LdapServerInfo constructor rejects a null
        // Optional.
        this.selectedServer = selectedServer != null ? selectedServer : Optional.empty();
        return this;
    }

    public LdapServerInfo build() {
        return new LdapServerInfo(servers, selectedServer);
    }

    public static LdapServerInfoBuilder builder() {
        return new LdapServerInfoBuilder();
    }

    public static LdapServerInfoBuilder copyOf(LdapServerInfo ldapServerInfo) {
        return builder().setServers(ldapServerInfo.getServers())
                        .setSelectedServer(ldapServerInfo.getSelectedServer());
    }
}
