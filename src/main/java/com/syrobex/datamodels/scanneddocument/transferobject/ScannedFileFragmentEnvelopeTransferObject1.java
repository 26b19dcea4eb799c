/*
 * Holds the three parts of a ScannedFileFragmentEnvelope: a fragment, a service exception and a
 * finished flag. readResolve hands them unchanged to the envelope constructor in the same order.
 */
package com.syrobex.datamodels.scanneddocument.transferobject;

import com.syrobex.datamodels.scanneddocument.ScannedFileFragment;
import com.syrobex.datamodels.scanneddocument.ScannedFileFragmentEnvelope;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Transfer form of a ScannedFileFragmentEnvelope; the fragment and the exception travel as their own transfer objects.
 */
public class ScannedFileFragmentEnvelopeTransferObject1 {

    private ScannedFileFragment mFragment;
    private ServiceException mException;
    /**
     * A primitive that defaults to false, so an object made with the no-argument constructor
     * resolves to an envelope that is not finished, with a null fragment and a null exception.
     */
    private boolean mFinished;

    public ScannedFileFragmentEnvelopeTransferObject1() {
    }

    public ScannedFileFragmentEnvelopeTransferObject1(ScannedFileFragmentEnvelope source) {
        mFragment = source.getFragment();
        mException = source.getException();
        mFinished = source.isFinished();
    }

    public ScannedFileFragmentEnvelope readResolve() {
        return new ScannedFileFragmentEnvelope(mFragment, mException, mFinished);
    }
}
