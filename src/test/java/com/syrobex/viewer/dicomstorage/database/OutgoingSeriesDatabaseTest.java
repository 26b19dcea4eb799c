/*
 * Exercises OutgoingSeriesDatabase on an in-memory Derby database. Three series with different
 * states and two creation dates are added, read back with their destination, checked for
 * scheduling and removed by creation date.
 */
package com.syrobex.viewer.dicomstorage.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.datamodels.dicom.DicomAttribute;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class OutgoingSeriesDatabaseTest {

    /**
     * Every record gets the same destination, ARCHIVE on localhost port 104; only UID, state and
     * creation date vary.
     */
    private static OutgoingSeries queued(String seriesUid, OutgoingSeries.StoreState state, Date createdOn) {
        OutgoingSeries series = new OutgoingSeries();
        series.setProperty(DicomAttribute.SeriesInstanceUID, seriesUid);
        series.setProperty(OutgoingSeries.State, state);
        series.setProperty(OutgoingSeries.CreatedOn, createdOn);
        series.setProperty(OutgoingSeries.DestinationAeTitle, "ARCHIVE");
        series.setProperty(OutgoingSeries.DestinationHost, "localhost");
        series.setProperty(OutgoingSeries.DestinationPort, 104);
        return series;
    }

    @Test
    void queuedSeriesAreReadBackScheduledAndRemovedByTheirTask() throws Exception {
        OutgoingSeriesDatabase database = new OutgoingSeriesDatabase(
                DatabaseManager.createSqlMapClient("jdbc:derby:memory:outgoing;create=true"));
        Date task1 = new Date(1000000L);
        Date task2 = new Date(2000000L);
        database.add(queued("1.1", OutgoingSeries.PENDING, task1));
        database.add(queued("1.2", OutgoingSeries.SENT, task1));
        database.add(queued("2.1", OutgoingSeries.FAILED, task2));

        List<OutgoingSeries> all = database.findAll();
        assertEquals(3, all.size());
        // Row 0 is 1.1, the only PENDING one, so findAll returns the rows here in the order they
        // were added.
        assertSame(OutgoingSeries.PENDING, all.get(0).getState());
        assertEquals(task1, all.get(0).getCreatedOn());
        assertEquals("ARCHIVE", all.get(0).getAeInfo().getAeTitle());
        assertEquals(104, all.get(0).getAeInfo().getPort());

        // only series still waiting or being sent keep their files
        assertTrue(database.isScheduled("1.1"));
        // 1.2 shares task1 with scheduled 1.1 but is SENT, so scheduling goes by state, not by
        // creation date.
        assertFalse(database.isScheduled("1.2"));
        assertFalse(database.isScheduled("2.1"));

        // Removes 1.1 and 1.2, both created at task1, and leaves 2.1.
        database.deleteSeriesByDate(task1);
        List<OutgoingSeries> left = database.findAll();
        assertEquals(1, left.size());
        assertEquals("2.1", left.get(0).getProperty(DicomAttribute.SeriesInstanceUID));
    }
}
