/*
 * Adapts a Future that will yield the transcribing users into a TranscribingUsersProvider. Callers
 * block only when they first ask for the list, and they see a single checked exception type.
 */
package com.syrobex.twl.dataservice;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.transcriptionistworklist.Transcriptionist;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class DefaultTranscribingUsersProvider implements TranscribingUsersProvider {

    private final Future<List<Transcriptionist>> mGetTranscribingUsersFuture;

    public DefaultTranscribingUsersProvider(Future<List<Transcriptionist>> getTranscribingUsersFuture) {
        mGetTranscribingUsersFuture = Preconditions.checkNotNull(getTranscribingUsersFuture);
    }

    @Override
    public List<Transcriptionist> getTranscribingUsers() throws ServiceException {
        try {
            // This blocks until the future completes; repeat calls return the completed result at
            // once.
            return mGetTranscribingUsersFuture.get();
        } catch (InterruptedException | ExecutionException e) {
            // Interruption and a failed task are both wrapped, so callers only need to handle
            // ServiceException.
            throw new ServiceException("Unable to retrieve transcribing users from the PACS.", e);
        }
    }

}
