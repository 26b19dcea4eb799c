/*
 * Reports whether a given major service version is available.
 */
package com.syrobex.rwl.dataservice;

public interface VersionedService {
    boolean isVersionSupported(int majorVersion);
}
