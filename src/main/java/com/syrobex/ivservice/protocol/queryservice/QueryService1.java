package com.syrobex.ivservice.protocol.queryservice;

import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

/**
 * API for querying the MelvaVo Service.
 */
public interface QueryService1 {

    /**
     * Retrieves information about the given series instances.
     *
     * @param seriesInstanceUids the series instance UIDs to retrieve information for
     * @return the series information
     * @throws ServiceException
     */
    SeriesQueryResult getSeries(List<String> seriesInstanceUids) throws ServiceException;

}
