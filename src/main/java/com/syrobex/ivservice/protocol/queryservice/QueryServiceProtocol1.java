package com.syrobex.ivservice.protocol.queryservice;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

/**
 * Implements the QueryService protocol as an {@link ApplicationProtocol}. Required by clients.
 */
public class QueryServiceProtocol1 extends AbstractApplicationProtocol<QueryService1> {

    private static final String MINOR_VERSION = "0";
    /**
     * Eager singleton. The private constructor registers the transfer classes exactly once.
     */
    private static final QueryServiceProtocol1 mProtocol = new QueryServiceProtocol1();

    /**
     * Returns the singleton instance of the {@link QueryServiceProtocol1}.
     *
     * @return The {@link QueryServiceProtocol1} singleton.
     */
    public static QueryServiceProtocol1 getInstance() {
        return mProtocol;
    }

    private QueryServiceProtocol1() {
        // Every type QueryService1 returns or throws is paired here with its transfer object,
        // including SeriesInfo nested inside SeriesQueryResult.
        addUnversionedTransferClass(SeriesInfo.class, SeriesInfoTransferObject1.class);
        addUnversionedTransferClass(SeriesQueryResult.class, SeriesQueryResultTransferObject1.class);
        addUnversionedTransferClass(QueryServiceException.class, QueryServiceExceptionTransferObject1.class);
    }

    @Override
    public Class<QueryService1> getServiceApi() {
        return QueryService1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

}
