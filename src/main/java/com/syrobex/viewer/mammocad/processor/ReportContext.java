/*
 * Prepares, once per report, what ImageCadEntry needs for that report's images. That is a filtered
 * finding tree, a subtree per image, a renderer chosen by manufacturer, and per-image sets of
 * primary and secondary detection codes. The constructor order matters: the root tree is built and
 * filtered first, and both the per-image subtrees and the renderer choice read that filtered tree.
 * Lookups for images the report does not cover return empty sets or a shared placeholder node
 * instead of null.
 */
package com.syrobex.viewer.mammocad.processor;

import DataStructures.CollectionUtilities;

import MelvaVo.FindingNode;
import MelvaVo.FindingTreeBuilder;
import MelvaVo.ImageFindingExtractor;
import MelvaVo.RecommendedOperationPointFilter;
import MelvaVo.SecondaryOperationPointHandler;
import Viewer.Util.Log;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.viewer.mammocad.model.AlgorithmOperatingPoint;
import com.syrobex.viewer.mammocad.model.CadReport;
import com.syrobex.viewer.mammocad.model.CadReportImage;
import com.syrobex.viewer.mammocad.model.DeviceManufacturer;
import com.syrobex.viewer.mammocad.model.OperatingPointSet;
import com.syrobex.viewer.mammocad.rendering.ClusterRenderer;
import com.syrobex.viewer.mammocad.rendering.ContourRenderer;
import com.syrobex.viewer.mammocad.rendering.FindingRenderer;
import com.syrobex.viewer.mammocad.rendering.MassRenderer;
import com.syrobex.viewer.mammocad.rendering.R2LicenseDetector;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ReportContext {

    /**
     * Shared placeholder returned by getContext for images without an extracted subtree; it is a
     * separate node, not the report's own root.
     */
    private static final FindingNode ROOT_CONTEXT = new FindingNode("root");

    private final Map<ReferencedImageIdentifier, FindingNode> contextsByImage;
    private final Map<ReferencedImageIdentifier, Set<CodeSequence>> primaryDetections;
    private final Map<ReferencedImageIdentifier, Set<CodeSequence>> secondaryDetections;
    private final FindingRenderer renderer;
    private final DeviceManufacturer manufacturer;

    ReportContext(CadReport report) {
        // Must run before the two calls below, which both read this filtered tree.
        FindingNode rootContext = createContext(report);
        contextsByImage = buildContexts(report, rootContext);
        renderer = createRenderer(report, rootContext);
        OperatingPointSet opset = report.getOperatingPoints();
        primaryDetections = buildDetectionMap(opset.getOperatingPoints());
        secondaryDetections = buildDetectionMap(opset.getSecondaryOperatingPoints());

        manufacturer = report.getManufacturer();
    }

    /**
     * Inverts operating points into per-image code sets by adding each algorithm's code to every
     * image it references. Example: A with code X on images 1 and 2, and B with code Y on image 1,
     * gives 1 -> {X, Y} and 2 -> {X}. A code repeated for one image is kept once.
     */
    private static Map<ReferencedImageIdentifier, Set<CodeSequence>> buildDetectionMap(List<AlgorithmOperatingPoint> algs) {
        Map<ReferencedImageIdentifier, Set<CodeSequence>> result = new HashMap<>();

        for (AlgorithmOperatingPoint alg : algs) {
            for (ReferencedImageIdentifier id : alg.getReferencedImages()) {
                Set<CodeSequence> detections = result.get(id);
                if (detections == null) {
                    detections = new HashSet<>();
                    result.put(id, detections);
                }
                detections.add(alg.getCode());
            }
        }

        return CollectionUtilities.<ReferencedImageIdentifier, Set<CodeSequence>>finalMap(result);
    }

    Set<CodeSequence> getPrimaryDetections(ReferencedImageIdentifier image) {
        Set<CodeSequence> result = primaryDetections.get(image);
        // An empty set here lets ImageCadEntry compute a status without null checks.
        return result == null ? Collections.<CodeSequence>emptySet() : result;
    }

    Set<CodeSequence> getSecondaryDetections(ReferencedImageIdentifier image) {
        Set<CodeSequence> result = secondaryDetections.get(image);
        return result == null ? Collections.<CodeSequence>emptySet() : result;
    }

    FindingNode getContext(ReferencedImageIdentifier reference) {
        FindingNode context = contextsByImage.get(reference);
        return context == null ? ROOT_CONTEXT : context;
    }

    FindingRenderer getRenderer() {
        return renderer;
    }

    DeviceManufacturer getManufacturer() {
        return manufacturer;
    }

    /**
     * Builds the finding tree, then applies the secondary operating points and the
     * recommended-primary-point filter to that same root node, which is returned.
     */
    private static FindingNode createContext(CadReport report) {
        FindingNode rootContext = FindingTreeBuilder.build(report);
        SecondaryOperationPointHandler.apply(report.getOperatingPoints().getSecondaryOperatingPoints(), rootContext);
        RecommendedOperationPointFilter.filterByRecommendedPoints(
                report.getOperatingPoints().getOperatingPoints(), rootContext);
        return rootContext;
    }

    private static Map<ReferencedImageIdentifier, FindingNode> buildContexts(CadReport report, FindingNode rootContext) {
        Map<ReferencedImageIdentifier, FindingNode> map = new HashMap<>();
        for (CadReportImage image : report.getAnalyses()) {
            // Each analysed image gets a subtree extracted from the filtered root; a later
            // analysis with the same identifier overwrites an earlier one.
            map.put(image.getIdentifier(), ImageFindingExtractor.extractForImage(rootContext, image.getIdentifier()));
        }
        return CollectionUtilities.<ReferencedImageIdentifier, FindingNode>finalMap(map);
    }

    /**
     * R2 reports get a mass or cluster renderer depending on the license detected in the findings,
     * and return null without logging when neither is found. Siemens, Philips and iCAD share the
     * contour renderer. Any other manufacturer breaks out to the warning and also yields null,
     * which ImageCadEntry turns into no marks.
     */
    private static FindingRenderer createRenderer(CadReport report, FindingNode rootContext) {
        switch (report.getManufacturer()) {
            case R2_Technology:
                switch (R2LicenseDetector.detect(rootContext)) {
                case RIGHT_ON:
                    return new MassRenderer();
                case PEER_VIEW:
                    return new ClusterRenderer();
                default:
                    return null;
                }
            case Siemens:
                return new ContourRenderer();
            case Philips:
                return new ContourRenderer();
            case iCAD:
                return new ContourRenderer();
            default:
                break;
            }
        Log.warning("Cannot detect Cad Mark Factory of manufacturer " + report.getManufacturer().getIdString()
                     + " for report " + report.getSopInstanceUid());
        return null;
    }

}
