package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import ZentaLia.Client.FindClient;

import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.dicomstorage.DicomNode;
import com.syrobex.viewer.dicomstorage.WorkstationConfig;

class StudySearchFactory extends AbstractSearchFactory {

    public StudySearchFactory(DicomNode dicomStorage) {
        super(dicomStorage);
    }

    /**
     * Each call builds its own FindClient, so cancelling one search never stops another. The
     * called AE title comes from the node, and the calling one from WorkstationConfig.
     */
    @Override
    public CancellableCallable create(Match match, int timeout) {
        FindClient client = new FindClient(new DicomConnectionParameters(dicomStorage.getHostname(), dicomStorage.getPort(),
                dicomStorage.getAeTitle(), WorkstationConfig.getInstance().getPacsAeTitle()));
        return new StudySearchCallable(this, client, match, timeout);
    }

}
