package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import ZentaLia.Client.FindClient;

import com.syrobex.tools.lib.concurrent.CancellableCallable;

/**
 * Runs one series C-FIND on its own client. Cancelling it goes straight to that client.
 */
class SeriesSearchCallable implements CancellableCallable {
    final SeriesSearchFactory2 owner;
    final FindClient client;
    final Match match;

    SeriesSearchCallable(SeriesSearchFactory2 owner, FindClient client, Match match) {
        this.owner = owner;
        this.client = client;
        this.match = match;
    }

    @Override
    public Object call() throws Exception {
        return client.findSeries(match);
    }

    @Override
    public void cancel() {
        client.cancel();
    }
}
