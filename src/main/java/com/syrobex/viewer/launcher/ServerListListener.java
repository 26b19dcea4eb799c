/*
 * Callback that receives a list of ServerEntry objects on each notification.
 */
package com.syrobex.viewer.launcher;

import java.util.List;

public interface ServerListListener
{
    void onServerListChanged(List<ServerEntry> servers);
}
