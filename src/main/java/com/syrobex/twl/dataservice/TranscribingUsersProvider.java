package com.syrobex.twl.dataservice;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.transcriptionistworklist.Transcriptionist;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

/**
 * Supplies the list of transcribing users on request.
 */
public interface TranscribingUsersProvider {

    /**
     * A provider that returns an empty list
     */
    TranscribingUsersProvider NO_PROVIDER = () -> Lists.newArrayList();

    /**
     * Return the transcribing users
     *
     * @return A list of transcribing users
     * @throws ServiceException on failure to retrieve the users
     */
    List<Transcriptionist> getTranscribingUsers() throws ServiceException;

}
