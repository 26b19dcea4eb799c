/*
 * Creates series-level search tasks against one DICOM node. Each create call builds a new
 * FindClient from the node's host, port and AE title plus the workstation's PACS AE title, and
 * wraps it with the match in a callable whose call runs findSeries and whose cancel cancels that
 * same client.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import ZentaLia.Client.FindClient;

import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.dicomstorage.DicomNode;
import com.syrobex.viewer.dicomstorage.WorkstationConfig;

class DicomSeriesSearchFactory extends AbstractSearchFactory {
    public DicomSeriesSearchFactory(DicomNode dicomStorage) {
        super(dicomStorage);
    }

    /**
     * Each call builds its own FindClient, so cancelling one search never stops another. The
     * called AE title comes from the node, and the calling one from WorkstationConfig.
     */
    @Override
    public CancellableCallable create(Match limitingMatch, int timeout) {
        FindClient client = new FindClient(new DicomConnectionParameters(dicomStorage.getHostname(), dicomStorage.getPort(),
                dicomStorage.getAeTitle(), WorkstationConfig.getInstance().getPacsAeTitle()));

        return new SeriesSearchCallable(this, client, limitingMatch);
    }

    /**
     * Runs one series C-FIND on its own client. Cancelling it goes straight to that client.
     */
    static class SeriesSearchCallable implements CancellableCallable {
        final DicomSeriesSearchFactory owner;
        final FindClient client;
        final Match match;

        SeriesSearchCallable(DicomSeriesSearchFactory owner, FindClient client, Match match) {
            this.owner = owner;
            this.client = client;
            this.match = match;
        }

        @Override
        public Object call() throws Exception {
            // Returns whatever findSeries gives, as a plain Object; the client is used for this
            // one search only.
            return client.findSeries(match);
        }

        @Override
        public void cancel() {
            // Acts only on this callable's own client, which no other search uses.
            client.cancel();
        }
    }
}
