/*
 * Wraps one study query as a cancellable task. call runs findStudies on the supplied FindClient
 * with the match and the stored limit and returns its result, and cancel forwards to that same
 * client, so a cancel reaches only the query this task started.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import ZentaLia.Client.FindClient;

import com.syrobex.tools.lib.concurrent.CancellableCallable;

class StudySearchCallable implements CancellableCallable {
    final StudySearchFactory owner;
    final FindClient client;
    final Match match;
    final int maxResults;

    StudySearchCallable(StudySearchFactory owner, FindClient client, Match match, int maxResults) {
        this.owner = owner;
        this.client = client;
        this.match = match;
        this.maxResults = maxResults;
    }

    @Override
    public Object call() throws Exception {
        return client.findStudies(match, maxResults);
    }

    @Override
    public void cancel() {
        client.cancel();
    }
}
