package com.syrobex.rwl.integration.radwhere.bidirectional;

/**
 * Published on entering COM_NOT_INSTALLED. It carries no data.
 */
public class BiDirectionalRadWhereActor$RadWhereComDriverNotInstalledEvent {
}
