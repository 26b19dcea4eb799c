package com.syrobex.volumerendering.lib.client;

import com.syrobex.volumerendering.lib.lookup.VolumeRenderingServiceLocation;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Returns the remote VRS locations in the order they are tried; null or empty means none.
 */
public interface VolumeLoadOperationManager$VrsListFinder extends Callable<List<VolumeRenderingServiceLocation>> {

}
