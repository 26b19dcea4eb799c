/*
 * Callbacks the actor uses: it notifies the host of requests, resets the host on idle and error,
 * and takes the data source from it.
 */
package com.syrobex.viewer.anonymization;

import com.syrobex.tools.lib.concurrent.actor.ActorRef;

interface AnonymizationHost {

    void onAnonymizationRequest(ActorRef actor, StudyKeySet studies);

    void clear();

    com.syrobex.viewer.datasource.DataSource getDataSource();
}
