/*
 * Declares a lookup from a series UID string to a List.
 */
package com.syrobex.viewer.dicomsearch;

import java.util.List;

interface SeriesIdLookup {
    List lookup(String seriesUid);
}
