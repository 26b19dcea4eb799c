/*
 * Tests StudyDatabase on a new in-memory Derby database per test method, named after the method so
 * no two tests share rows. Each test starts from four instances: patient P1 has study 1 with CT
 * series 1.1 of two instances and SR series 1.2 of one, and patient P2 has study 2 with MR series
 * 2.1. The tests cover study search, series search with instance and folder lookups, resolving a
 * stored series path, and removing series.
 */
package com.syrobex.viewer.dicomstorage.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.dicomstorage.event.DicomStorageEvent;
import com.syrobex.viewer.dicomstorage.event.SeriesDeletedEvent;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StudyDatabaseTest {

    /**
     * Root of the image store; a relative stored series path is resolved against it.
     */
    @TempDir
    Path images;

    private StudyDatabase database;

    @BeforeEach
    void createDatabase(org.junit.jupiter.api.TestInfo info) throws Exception {
        database = new StudyDatabase(DatabaseManager.createSqlMapClient(
                "jdbc:derby:memory:" + info.getTestMethod().get().getName() + ";create=true"));
        save("1.1.1", "1.1", "1", "P1", "DOE^JANE", "CT", 2);
        save("1.1.2", "1.1", "1", "P1", "DOE^JANE", "CT", 2);
        save("1.2.1", "1.2", "1", "P1", "DOE^JANE", "SR", 9);
        save("2.1.1", "2.1", "2", "P2", "ROE^RICHARD", "MR", 1);
    }

    /**
     * Stores the series path relative to the store as study, separator, series, for example 1/1.1
     * where the separator is /.
     */
    private void save(String sop, String series, String study, String patientId, String patientName, String modality,
            int seriesNumber) throws Exception {
        save(sop, series, study, patientId, patientName, modality, seriesNumber, study + File.separator + series);
    }

    private void save(String sop, String series, String study, String patientId, String patientName, String modality,
            int seriesNumber, String seriesPath) throws Exception {
        // Keyed by attribute name; the accession number is derived as "A" + study, for example
        // "A1".
        Map<String, Object> fields = new HashMap<>();
        fields.put("SOPInstanceUID", sop);
        fields.put("SeriesInstanceUID", series);
        fields.put("StudyInstanceUID", study);
        fields.put("PatientID", patientId);
        fields.put("PatientName", patientName);
        fields.put("AccessionNumber", "A" + study);
        fields.put("Modality", modality);
        fields.put("SeriesNumber", seriesNumber);
        fields.put("SpecialElements", 1);
        fields.put("ReceiveDate", new java.util.Date());
        database.saveInstance(new ObjectSourceFactory(fields, images.toString(), seriesPath));
    }

    private static Match match(Term... terms) {
        return new Match(new Clause(Arrays.asList(terms)));
    }

    private static String get(DataModel model, DicomAttribute attribute) {
        return (String) model.getProperty(attribute);
    }

    @Test
    void studySearchFindsEachMatchingStudyOnce() throws Exception {
        // All three instances of P1 match DOE but belong to one study, which is returned once.
        List<DataModel> studies = database.search(match(new Term("PatientName", Operator.BEGINS, "DOE")), 10);
        assertEquals(1, studies.size());
        assertEquals("1", get(studies.get(0), DicomAttribute.StudyInstanceUID));
        assertEquals("P1", get(studies.get(0), DicomAttribute.PatientID));

        // a series attribute selects the studies holding such a series
        List<DataModel> byModality = database.search(match(new Term("Modality", Operator.EQUALS, "MR")), 10);
        assertEquals("2", get(byModality.get(0), DicomAttribute.StudyInstanceUID));

        // clauses are alternatives; a term on an attribute the database lacks matches everything
        Match either = new Match(new Clause(new Term("PatientID", Operator.EQUALS, "P1")));
        either.addClause(new Clause(new Term("PatientID", Operator.EQUALS, "P2")));
        assertEquals(2, database.search(either, 10).size());
        // The unknown attribute restricts nothing, so both studies come back.
        assertEquals(2, database.search(match(new Term("NoSuchAttribute", Operator.EQUALS, "x")), 10).size());
        // The second argument caps the count: 1 of the 2 matches.
        assertEquals(1, database.search(either, 1).size());
    }

    @Test
    void seriesSearchGivesTheSeriesOfAStudyWithTheirStudy() throws Exception {
        // Without a limit the search returns series, here the two of study 1, each also carrying
        // study values such as the patient name.
        List<DataModel> series = database.search(match(new Term("StudyInstanceUID", Operator.EQUALS, "1")));
        assertEquals(Arrays.asList("1.1", "1.2"),
                Arrays.asList(get(series.get(0), DicomAttribute.SeriesInstanceUID), get(series.get(1), DicomAttribute.SeriesInstanceUID)));
        assertEquals("DOE^JANE", get(series.get(0), DicomAttribute.PatientName));
        // SeriesNumber comes back as an Integer, so the String helper is not used for it.
        assertEquals(Integer.valueOf(2), series.get(0).getProperty(DicomAttribute.SeriesNumber));

        assertEquals(2, database.findInstances("1.1").size());
        File seriesDirectory = new File(images.toFile(), "1" + File.separator + "1.1");
        assertTrue(seriesDirectory.mkdirs());
        assertEquals(seriesDirectory, database.getSeriesDirectory("1.1"));
        // Unknown series 9.9 gives null rather than a path.
        assertNull(database.getSeriesDirectory("9.9"));

        // Study 1 has 2 + 1 = 3 instances, study 2 has 1, and unknown study 3 is listed with 0
        // rather than left out; Map equality ignores the LinkedHashMap's order.
        Map<String, Integer> counts = database.countInstancesByStudyUid(Arrays.asList("1", "2", "3"));
        Map<String, Integer> expected = new LinkedHashMap<>();
        expected.put("1", 3);
        expected.put("2", 1);
        expected.put("3", 0);
        assertEquals(expected, counts);
    }

    @Test
    void aSeriesPathStoredInFullOrWithItsFolderGoneGivesItsDirectoryInTheStore() throws Exception {
        File seriesDirectory = new File(images.toFile(), "3" + File.separator + "3.1");
        assertTrue(seriesDirectory.mkdirs());
        // An absolute series path is kept as it is instead of being joined to the store root.
        save("3.1.1", "3.1", "3", "P3", "POE^EDGAR", "CT", 1, seriesDirectory.getAbsolutePath());

        assertEquals(seriesDirectory.getAbsoluteFile(), database.getSeriesDirectory("3.1"));
        // 2.1's folder was never created, yet its directory is still the store root joined with
        // 2/2.1.
        assertEquals(new File(images.toFile(), "2" + File.separator + "2.1"), database.getSeriesDirectory("2.1"));
    }

    @Test
    void removingTheLastSeriesOfAStudyRemovesTheStudy() throws Exception {
        // 2.1 is study 2's only series, so removing it leaves no study for P2; the event names the
        // study and patient it came from.
        DicomStorageEvent event = database.removeSeries("2.1");
        assertTrue(event instanceof SeriesDeletedEvent);
        assertEquals("2", event.getStudyInstanceUid());
        assertEquals("P2", event.getPatientId());
        assertEquals(0, database.search(match(new Term("PatientID", Operator.EQUALS, "P2")), 10).size());

        database.removeSeries("1.2");
        // Study 1 keeps series 1.1, so it is still found once at study level and with one series
        // at series level.
        assertEquals(1, database.search(match(new Term("PatientID", Operator.EQUALS, "P1")), 10).size());
        assertEquals(1, database.search(match(new Term("StudyInstanceUID", Operator.EQUALS, "1"))).size());
        // Removing an already removed series returns null rather than an event.
        assertNull(database.removeSeries("1.2"));
    }
}
