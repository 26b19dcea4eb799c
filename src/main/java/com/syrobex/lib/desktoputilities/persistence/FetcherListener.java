/*
 * Receives the whole list from one successful fetch.
 */
package com.syrobex.lib.desktoputilities.persistence;

import java.util.List;

public interface FetcherListener<T> {
    public void itemsFetched(List<T> objectList);
}
