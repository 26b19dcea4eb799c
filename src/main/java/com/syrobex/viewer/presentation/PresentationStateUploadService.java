package com.syrobex.viewer.presentation;

import MelvaVo.ConnectionInfo;

import Viewer.KeyImage.DicomUploadClient;

import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableCollection;
import com.syrobex.tools.lib.concurrent.CallListener;

/**
 * Uploads presentation state objects.
 */
public interface PresentationStateUploadService
{
    /**
     * Uploader that discards the objects and never calls the listener, so callers get no callback
     * at all.
     */
    static PresentationStateUploadService NULL_UPLOADER = new PresentationStateUploadService()
    {

        @Override
        public void upload(ConnectionInfo connectionInfo, ImmutableCollection<DicomObject> dicoms, CallListener<DicomUploadClient> callListener)
        {
            // Drop everything!
        }

        @Override
        public void shutdown()
        {
        }
    };

    /**
     * Upload the provided presentation state objects.
     *
     * @param connectionInfo
     *            the connection info
     * @param presentationStates
     *            the presentation states
     * @param callListener
     *            the call listener
     */
    void upload(ConnectionInfo connectionInfo, ImmutableCollection<DicomObject> presentationStates, CallListener<DicomUploadClient> callListener);

    /**
     * May block the calling thread. DefaultAutoSaveScheduler waits up to 15 seconds behind a modal
     * dialog for pending uploads.
     */
    void shutdown();
}
