package com.syrobex.volumerendering.lib.client;

import java.util.concurrent.ConcurrentHashMap;

/**
 * This holds a list of volume loading strategies
 * currently being used by the VolumeLoadOperationManager.
 *
 */
class VolumeLoadOperationManager$VolumeLoadingStrategies
    extends ConcurrentHashMap<ConnectionParameters, VolumeLoadingStrategy> {
}
