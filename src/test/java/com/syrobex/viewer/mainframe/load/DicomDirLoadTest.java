/*
 * Writes three synthetic 64 by 64 CT slices into a DICOMDIR in a temporary folder, then walks the
 * same path the viewer takes with local files. The DICOMDIR data source is searched for studies,
 * the study is expanded into series models, the series is located to its files, and those files
 * are read into a series set. Each stage completes a future from its callback, and the test waits
 * up to 60 seconds on it, so a stage that never calls back fails instead of hanging. The last
 * stage checks selected pixels against the same formula that produced them.
 */
package com.syrobex.viewer.mainframe.load;

import static org.junit.jupiter.api.Assertions.assertEquals;

import DataModels.SearchFramework.Term;

import MelvaVo.DicomDirSeriesLocation;

import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Imaging.Dataset.DicomSeriesDataset;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesSet;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicies;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.MatchValidator;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.export.dicomdir.DicomDirDataSources;
import com.syrobex.viewer.export.dicomdir.DicomDirSeriesWriter;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Viewing local files: a DICOMDIR (as on a patient CD) is searched, its study opened into series
 * and the series located and read, the way the CD viewer's DICOM Dir tab loads it into a frame.
 */
class DicomDirLoadTest {

    /**
     * Every slice shares this study UID and the series UID below, and each image UID appends the
     * slice number plus one to the series UID, so the three image UIDs stay unique.
     */
    private static final String STUDY_UID = "1.2.826.0.1.3680043.8.498.7";
    private static final String SERIES_UID = STUDY_UID + ".1";
    /**
     * Used both as the row and column count and as the width expected back after loading.
     */
    private static final int SIZE = 64;
    /**
     * The number of images written, which is also the number of files and image ids that must come
     * back.
     */
    private static final int SLICES = 3;

    @TempDir
    Path folder;

    /** Stored value of a pixel: a gradient that differs per slice. */
    private static int sample(int slice, int row, int column) {
        // Values stay well inside 16 bits: the largest, at slice 2, row 63 and column 63, is 1008
        // + 252 + 200 = 1460. Each slice sits 100 above the one before, so slices read in the
        // wrong order would fail the pixel checks.
        return column * 16 + row * 4 + slice * 100;
    }

    private static int tag(int group, int element) {
        // Converts a group and element pair into the tag index that DicomObject.set takes.
        return DDict.lookupDDict(group, element);
    }

    private static DicomObject ctImage(int slice) throws Exception {
        DicomObject image = new DicomObject();
        image.set(tag(0x0008, 0x0016), "1.2.840.10008.5.1.4.1.1.2");
        image.set(tag(0x0008, 0x0018), SERIES_UID + "." + (slice + 1));
        image.set(tag(0x0008, 0x0020), "20260101");
        image.set(tag(0x0008, 0x0050), "ACC7");
        image.set(tag(0x0008, 0x0060), "CT");
        image.set(tag(0x0010, 0x0010), "Phantom^Test");
        image.set(tag(0x0010, 0x0020), "PID7");
        image.set(tag(0x0020, 0x000d), STUDY_UID);
        image.set(tag(0x0020, 0x000e), SERIES_UID);
        image.set(tag(0x0020, 0x0011), Integer.valueOf(1));
        image.set(tag(0x0020, 0x0013), Integer.valueOf(slice + 1));
        for (int i = 0; i < 3; i++) {
            // The three components are 0, 0 and slice * 5, so only the last one changes between
            // slices: 0, 5 and 10.
            image.set(tag(0x0020, 0x0032), Double.valueOf(i == 2 ? slice * 5.0 : 0), i);
        }
        double[] orientation = { 1, 0, 0, 0, 1, 0 };
        for (int i = 0; i < orientation.length; i++) {
            image.set(tag(0x0020, 0x0037), Double.valueOf(orientation[i]), i);
        }
        image.set(tag(0x0020, 0x0052), STUDY_UID + ".2");
        image.set(tag(0x0028, 0x0002), Integer.valueOf(1));
        image.set(tag(0x0028, 0x0004), "MONOCHROME2");
        image.set(tag(0x0028, 0x0010), Integer.valueOf(SIZE));
        image.set(tag(0x0028, 0x0011), Integer.valueOf(SIZE));
        image.set(tag(0x0028, 0x0030), Double.valueOf(1), 0);
        image.set(tag(0x0028, 0x0030), Double.valueOf(1), 1);
        image.set(tag(0x0028, 0x0100), Integer.valueOf(16));
        image.set(tag(0x0028, 0x0101), Integer.valueOf(16));
        image.set(tag(0x0028, 0x0102), Integer.valueOf(15));
        image.set(tag(0x0028, 0x0103), Integer.valueOf(0));
        image.set(tag(0x0028, 0x1052), Double.valueOf(-1024));
        image.set(tag(0x0028, 0x1053), Double.valueOf(1));
        // Two bytes per pixel in row-major order with the low byte first; for slice 2, row 10 and
        // column 63 the value 1248 is stored as 224 followed by 4.
        byte[] pixels = new byte[SIZE * SIZE * 2];
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                int value = sample(slice, row, column);
                pixels[2 * (row * SIZE + column)] = (byte) value;
                pixels[2 * (row * SIZE + column) + 1] = (byte) (value >> 8);
            }
        }
        image.set(tag(0x7fe0, 0x0010), pixels);
        return image;
    }

    private File writeDicomDir() throws Exception {
        List<DicomObject> images = new ArrayList<>();
        for (int slice = 0; slice < SLICES; slice++) {
            images.add(ctImage(slice));
        }
        // Initialise, export all images as one series header, release and finish are called in
        // that order, and only after that is the DICOMDIR file in the folder handed back.
        DicomDirSeriesWriter writer = new DicomDirSeriesWriter("TESTCD", folder.toFile(), null, Long.MAX_VALUE);
        writer.initialize();
        writer.exportImages(null, new DicomSeriesHeader(DefaultDicomObjectSupplier.transform(images)),
                ProgressMeter.NULL_PROGRESS_METER, true);
        writer.release();
        writer.finishExport();
        return new File(folder.toFile(), "DICOMDIR");
    }

    @Test
    void searchesOpensAndReadsTheSeriesOfADicomDir() throws Exception {
        // The data source is built from the index file that was just written, not from the images
        // in memory.
        DataSource source = DicomDirDataSources.createDataSource(writeDicomDir());

        // The DICOM Dir tab searches with no terms and lists every study.
        List<DataModel> studies = source.getSearchView()
                .search(MatchValidator.createMatch(new Term[0]), -1, false, SearchScope.SEARCH_ALL)
                .get(60, TimeUnit.SECONDS).getStudies();
        assertEquals(1, studies.size());
        assertEquals(STUDY_UID, studies.get(0).getProperty(DicomAttribute.StudyInstanceUID));

        // Opening the study gives its series models, one list per study, taken together.
        CompletableFuture<List<DataModel>> seriesModels = new CompletableFuture<>();
        LoaderUtilities.loadModels(studies, new CallAdapter() {
            @Override
            public void handleSuccess(Object results) {
                // Only handleSuccess is overridden, so a failed load leaves the future incomplete
                // and the 60-second wait below times out.
                seriesModels.complete(AccumulatingCallListener.extractResults((Map) results));
            }
        });
        // One study with one series must give exactly one series model carrying the written series
        // UID.
        List<DataModel> series = seriesModels.get(60, TimeUnit.SECONDS);
        assertEquals(1, series.size());
        assertEquals(SERIES_UID, series.get(0).getProperty(DicomAttribute.SeriesInstanceUID));

        // Loading the series into a frame locates it in the DICOMDIR, with its files.
        CompletableFuture<List<SeriesSource>> located = new CompletableFuture<>();
        // Online and nearline sources are reported separately and only online ones are kept; the
        // first failure completes the future exceptionally, so the wait rethrows it.
        LoaderUtilities.loadInto(new LoadContext(LoadRequestType.LOAD_IN_CURRENT, "Phantom^Test"), series,
                new LoadCallback() {
                    @Override
                    public void onResults(List<SeriesSource> online, List<SeriesSource> nearline) {
                        located.complete(online);
                    }

                    @Override
                    public void onFailures(List<ExecutionException> failures) {
                        located.completeExceptionally(failures.get(0));
                    }
                });
        List<SeriesSource> online = located.get(60, TimeUnit.SECONDS);
        assertEquals(1, online.size());
        // The located source is a DICOMDIR location that must list one file per slice.
        DicomDirSeriesLocation location = (DicomDirSeriesLocation) online.get(0);
        assertEquals(SLICES, location.getFiles().size());

        // The files are read as the CD loader reads them, into the series the views show.
        DicomSeriesDataset dataset = new DicomSeriesDataset(location.getFiles(),
                SeriesSplittingPolicies.NO_SERIES_SPLITTING_POLICY);
        // Splitting is switched off both in the dataset and in the series set, so the three slices
        // stay together as one series.
        SeriesSet seriesSet = new SeriesSet(() -> SeriesSplittingPolicies.NO_SERIES_SPLITTING_POLICY);
        // makeSeries builds the series from the dataset's header and the location, and loadSeries
        // then fills it from the dataset.
        Series loaded = seriesSet.makeSeries(dataset.getSeriesHeader(), location);
        seriesSet.loadSeries(loaded, dataset, 1, false);
        ImageDataset images = loaded.getDataset(0);
        assertEquals("CT", loaded.getHeader().getSeriesModality());
        List<ImageId> ids = images.getSliceDisplay().getImages();
        assertEquals(SLICES, ids.size());
        // Every image is requested before any of them is waited on, so they can load at the same
        // time.
        for (ImageId id : ids) {
            images.getSource().requestImage(id);
        }
        for (int slice = 0; slice < SLICES; slice++) {
            // Polls each slice for up to five seconds, 100 tries of 50 ms; if loading takes
            // longer, the width and pixel checks below fail.
            for (int i = 0; i < 100 && !images.isImageLoaded(ids.get(slice)); i++) {
                Thread.sleep(50);
            }
            assertEquals(SIZE, images.getImageParameters(ids.get(slice)).getWidth());
            short[] shown = new short[SIZE * SIZE];
            images.getImageState(ids.get(slice)).readPixels(shown);
            // Checks three row and column pairs, a corner and points on the right and bottom
            // edges, at index row * SIZE + column. The short that is read back is masked with
            // 0xffff so it compares as unsigned, and the test expects readPixels to give the
            // stored values from sample.
            for (int[] p : new int[][] { { 0, 0 }, { 10, 63 }, { 63, 20 } }) {
                assertEquals(sample(slice, p[0], p[1]), shown[p[0] * SIZE + p[1]] & 0xffff,
                        "slice " + slice + " pixel " + p[0] + "," + p[1]);
            }
        }
    }
}
