/*
 * Static helpers for study tagging, used by the layout and load code. They collect study UIDs,
 * series UIDs or viewport infos from a LayoutState's monitors, and convert between StudyInfo,
 * workflow item ids and order ids. Presentation state data is stored gzipped and Base64-encoded:
 * encodedToRawData and extractPresentationStateDicomObject undo that to parse a DicomObject, and
 * isReformatPresentationState builds on them. Other helpers build the reset-and-split grid
 * operation for monitors, format patient names, and blank a fixed set of DICOM tags.
 */
package com.syrobex.viewer.studytagging;

import MelvaVo.FoviaDatasetUtils;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperationBuilder;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperations;
import Viewer.Layout.Grid;
import Viewer.StudyInfo.Study;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.DicomReader;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.CompressionUtils;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.studytagging.model.LayoutState;
import com.syrobex.viewer.studytagging.model.Monitor;
import com.syrobex.viewer.studytagging.model.StudyInfo;
import com.syrobex.viewer.studytagging.model.ViewportInfo;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang.WordUtils;

public final class StudyTagUtils {

    private StudyTagUtils() {
        // nothing to do
    }

    /**
     * Passed to capitalizeFully: each word after one of these characters is upper-cased and the
     * rest lower-cased, e.g. "o'brien-smith" becomes "O'Brien-Smith".
     */
    private static final char[] NAME_CHAR_DELIMITERS =
              {'\n', '\r', '\t', ' ', '\'', '-', '\\', '^', '&'};

    static final Predicate<String> STRING_NOT_BLANK_PREDICATE = s -> !StringCheck.isStringBlank(s);

    /**
     * Duplicates collapse in the returned set, and blank study UIDs are left out.
     */
    static Set<String> getAllStudyUIds(final LayoutState layoutState) {
        return getAllViewportInfos(layoutState,
                ViewportInfo::getStudyUid,
                STRING_NOT_BLANK_PREDICATE);
    }

    static Set<String> getAllSeriesUIds(final LayoutState layoutState) {
        return getAllViewportInfos(layoutState,
                ViewportInfo::getSeriesUid,
                STRING_NOT_BLANK_PREDICATE);
    }

    /**
     * Nothing is filtered, and equal ViewportInfo objects collapse into one set entry.
     */
    static Set<ViewportInfo> getAllViewportInfos(final LayoutState layoutState) {
        return getAllViewportInfos(layoutState,
                Function.identity(),
                viewportInfo -> true);
    }

    /**
     * Copies coll1 into a new HashSet, so neither input is changed; e.g. [a, b, b] and [b, c] give
     * {b}.
     */
    static <T> Set<T> intersect(Collection<T> coll1, Collection<T> coll2) {
        Set<T> entries1 = Sets.newHashSet(coll1);
        entries1.retainAll(coll2);
        return entries1;
    }

    static OrderId toOrderId(final UniversalWorkflowItemId id) {
        // The returned OrderId reads patient id and accession number from id on each call.
        return new OrderId() {
            @Override
            public String getPatientId() {
                return id.getPatientId();
            }

            @Override
            public String getAccessionNumber() {
                return id.getAccessionNumber();
            }
        };
    }

    static UniversalWorkflowItemId toUwii(final StudyInfo studyInfo) {
        return new UniversalWorkflowItemId(
                studyInfo.getAccessionNumber(),
                studyInfo.getPatientId(),
                studyInfo.getStudyInstanceUid());
    }

    static LoadContext createLoadContext(
            final StudyInfo studyInfo,
            final WorklistLoadType worklistLoadType,
            final OrderClosingTabListener orderClosingTabListener) {

        // Opens the study in a new tab without applying the latest presentation states, and passes
        // the order closing listener along.
        return new LoadContext(
                LoadRequestType.LOAD_IN_NEW,
                studyInfo.getPatientName(),
                worklistLoadType,
                LoadContext.ApplyPresentationStates.DONT_APPLY_LATEST_PRESENTATION_STATES,
                Optional.of(orderClosingTabListener),
                Optional.empty());
    }

    static boolean isValidPresentationStateData(final byte[] presentationStateData) {
        // Null and zero-length arrays are both invalid.
        return presentationStateData != null && presentationStateData.length > 0;
    }

    static byte[] dicomObjectToBytes(final DicomObject dicomObject) throws DicomException, IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        dicomObject.write(outputStream, true);
        return outputStream.toByteArray();
    }

    static boolean isReformatPresentationState(final ViewportInfo viewportInfo) {
        // Missing data or data that fails to decode or parse gives false, so the method can be
        // used directly as a stream filter.
        if (!isValidPresentationStateData(viewportInfo.getPresentationStateData())) {
            return false;
        }
        try {
            DicomObject dicomObject = extractPresentationStateDicomObject(viewportInfo
                    .getPresentationStateData());
            return FoviaDatasetUtils.isReformatted(dicomObject);
        } catch (IOException | DicomException e) {
            return false;
        }
    }

    static DicomObject extractPresentationStateDicomObject(final byte[] presentationStateData) throws IOException, DicomException {
        // Undoes the storage encoding: Base64 decode, then gunzip, then parse the DICOM bytes.
        return new DicomReader().read(StudyTagUtils.encodedToRawData(presentationStateData));
    }

    // Base64-decodes and gunzips the encoded data
    static ByteArrayInputStream encodedToRawData(final byte[] encodedData) throws IOException {
        return new ByteArrayInputStream(CompressionUtils.gunzip(Base64.getDecoder().decode(encodedData)));
    }

    // Gzips and Base64-encodes the raw data
    static byte[] rawToEncodedData(final byte[] rawData) throws IOException {
        return Base64.getEncoder().encode(CompressionUtils.gzip(rawData));
    }

    static LayoutOperationBuilder createLayoutGridBuilder(final Grid layoutGrid, final List<Monitor> monitors) {
        // Views and the overall grid are reset first, then each monitor's grid replaces the cell
        // at its monitor index; the builder is returned so callers can add dataset operations.
        LayoutOperationBuilder gridBuilder =
                LayoutOperationBuilder.builder()
                        .compose(LayoutOperations.resetViews())
                        .compose(LayoutOperations.resetGrid(layoutGrid));

        monitors.forEach(monitor -> gridBuilder.compose(LayoutOperations.replaceGridAt(monitor.getMonitorIndex(),
                monitor.getLayoutGrid())));
        return gridBuilder;
    }

    private static <T> Set<T> getAllViewportInfos(
            final LayoutState layoutState,
            final Function<ViewportInfo, T> viewportInfoSelectorFun,
            final Predicate<T> viewportInfoFilter) {
        // Monitors and their viewport lists are copied before streaming, so the layout state's
        // collections are not streamed directly.
        return Lists.newArrayList(layoutState.getMonitors()).stream()
                .map(monitor -> Lists.newArrayList(monitor.getViewportInfos()))
                .flatMap(List::stream)
                .map(viewportInfoSelectorFun)
                .filter(viewportInfoFilter)
                .collect(Collectors.toSet());
    }

    static String getFormattedPatientName(Study study) {
        return getFormattedName(study.getPatient().getPatientName());
    }

    /**
     * Null becomes an empty string, and '^', tab, newline and carriage return become ", " before
     * capitalizing; e.g. "DOE^JOHN" becomes "DOE, JOHN", then "Doe, John".
     */
    public static String getFormattedName(final String pn) {
        final String NAME_DELIMITER = ", ";
        String nonNullName = Strings.nullToEmpty(pn);
        String formatName = nonNullName.replace("^", NAME_DELIMITER)
                .replace("\t", NAME_DELIMITER)
                .replace("\n", NAME_DELIMITER)
                .replace("\r", NAME_DELIMITER);

        return capitalizeName(formatName);
    }

    // method made package visible to allow testing, it should be private
    @VisibleForTesting
    static String capitalizeName(final String name) {
        return WordUtils.capitalizeFully(name, NAME_CHAR_DELIMITERS);
    }

    // *******************************************************************
    // Anonymize DICOM Object
    // *******************************************************************
    // Blanks out a fixed set of tags of the Dicom Object
    static DicomObject anonymizeDicomObject(final DicomObject dcm) {
        // The object is changed in place and returned; a DicomException stops at the failing tag,
        // so tags set before it stay blank and later ones keep their values.
        try {
            dcm.set(147, "");
            dcm.set(148, "");
            dcm.set(150, "");

            dcm.set(88, "");
            dcm.set(95, "");
            dcm.set(97, "");

        } catch (DicomException ex) {
            DebugUtilities.printException("Error detected from anonymizing Dicom oject", ex);
        }

        return dcm;
    }
}
