/*
 * Rewrites sequence protocol definitions view by view and supplies the match functions used to
 * pair series with views. Every protocol rewrite goes through resolveSequenceProtocolDefinition,
 * which rebuilds both the steps and the comparison steps; resolveSteps then rebuilds each
 * editable, supported basic step by passing its monitor layouts and its backup view map through
 * one per-view function. That per-view function either wraps or unwraps default view descriptions,
 * or switches an ALM3 dataset type between its referenced and dereferenced forms using a map of
 * view attribute matches. createMatchFunctionProvider returns a lambda that answers orientation,
 * slice thickness, window level and mammography match function ids for one series, measured
 * against all the series.
 */
package Viewer.Layout.alm3;

import DataStructures.Pair;

import MelvaVo.SeriesImageList;
import MelvaVo.DatasetInspectors;

import Viewer.Util.LogicalModality;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.viewer.layout.alm3.matchengine.BooleanResult;
import com.syrobex.viewer.layout.alm3.matchengine.BooleanResultBuilder;
import com.syrobex.viewer.layout.alm3.matchengine.MatchFunctionProvider;
import com.syrobex.viewer.layout.alm3.matchengine.MatchTermEvaluator;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapperBuilder;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3CompositeTermBuilder;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Joiner;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MatchFunctionId;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DereferencedViewMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3MatchFunctionTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NullViewMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3PredefinedViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ReferencedViewMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatchUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatch;
import com.syrobex.viewer.layout.alm3.viewattributematches.MGViewAttributeMatches;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.DefaultMonitorLayout;
import com.syrobex.viewer.layout.protocol.DefaultViewDescription;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.OverrideViewDescription;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;
import com.syrobex.viewer.layout.protocol.capture.DefaultViewDescriptionWrapper;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeUtils;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepDefinition;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

@SuppressWarnings("PMD.GodClass")
public final class Alm3Utils {

  /**
   * Match functions that compare one series against all the others by slice thickness. They are
   * removed from the term list before that comparison runs, so candidate filtering never evaluates
   * a slice thickness function itself.
   */
  private static final Set<Alm3MatchFunctionId> SLICE_THICKNESS_MATCH_FUNCTION_IDS =
      ImmutableSet.<Alm3MatchFunctionId>builder()
          .add(Alm3MatchFunctionId.SLICE_THINNEST)
          .add(Alm3MatchFunctionId.SLICE_THICKEST)
          .build();

  private Alm3Utils() {}

  /**
   * Converts dereferenced ALM3 view matches back to reference form through
   * referenceAlm3Datasetype, then hands the rebuilt definition to Alm3MgConvertionUtils for
   * mammography step resolution. The order matters: the MG conversion sees a definition whose view
   * matches already hold referenced UIds.
   */
  public static SequenceProtocolDefinition reference(
      final SequenceProtocolDefinition protocolDefinition,
      final Map<Alm3ViewAttributeMatchUId, Alm3ViewAttributeMatch> viewAttributeMatches) {
    return Alm3MgConvertionUtils.resolveAlm2MgStepDefinitions(
        referenceAlm3Datasetype(protocolDefinition, viewAttributeMatches));
  }

  /**
   * An empty list gives an empty Optional, so callers can tell that there is nothing to filter on.
   * A single term is returned as it is, with no wrapping. Two or more terms are joined into one
   * composite with the AND joiner, so a series has to satisfy all of them.
   */
  public static Optional<Alm3MatchTerm> combineMatchTerms(final List<Alm3MatchTerm> matchTerms) {
    final Optional<Alm3MatchTerm> matchTerm;
    if (matchTerms.isEmpty()) {
      matchTerm = Optional.empty();
    } else if (matchTerms.size() == 1) {
      matchTerm = Optional.of(matchTerms.get(0));
    } else {
      matchTerm =
          Optional.of(
              Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.AND).add(matchTerms).build());
    }
    return matchTerm;
  }

  @SuppressWarnings("squid:S1602")
  public static MatchFunctionProvider createMatchFunctionProvider(
      final SeriesImageList seriesImageList,
      final Collection<SeriesImageList> allSeriesImageLists,
      final Collection<Alm3MatchTerm> matchTerms) {
    // The returned provider keeps the three arguments and re-evaluates on every call; nothing is
    // cached between calls. The orientation and window level ids look only at seriesImageList. The
    // slice ids scan allSeriesImageLists on each call.
    return matchFunctionId -> {
      final BooleanResult result;
      if (Alm3MatchFunctionId.ORIENTATION_AXIAL.equals(matchFunctionId)) {
        final boolean matched =
            DatasetTypeUtils.matchesOrientation(ViewOrientation.AXIAL, seriesImageList);
        result =
            BooleanResultBuilder.create(
                matched,
                Alm3MatchFunctionId.ORIENTATION_AXIAL,
                Alm3MatchFunctionId.ORIENTATION_AXIAL.getName());
      } else if (Alm3MatchFunctionId.ORIENTATION_SAGITAL.equals(matchFunctionId)) {
        final boolean matched =
            DatasetTypeUtils.matchesOrientation(ViewOrientation.SAGITTAL, seriesImageList);
        result =
            BooleanResultBuilder.create(
                matched,
                Alm3MatchFunctionId.ORIENTATION_SAGITAL,
                Alm3MatchFunctionId.ORIENTATION_SAGITAL.getName());
      } else if (Alm3MatchFunctionId.ORIENTATION_CORONAL.equals(matchFunctionId)) {
        final boolean matched =
            DatasetTypeUtils.matchesOrientation(ViewOrientation.CORONAL, seriesImageList);
        result =
            BooleanResultBuilder.create(
                matched,
                Alm3MatchFunctionId.ORIENTATION_CORONAL,
                Alm3MatchFunctionId.ORIENTATION_CORONAL.getName());
      } else if (Alm3MatchFunctionId.SLICE_THINNEST.equals(matchFunctionId)) {
        // The match terms are filtered first, dropping the slice thickness function terms, and the
        // rest are combined with AND. For example, terms [modality CT, SLICE_THINNEST] leave only
        // [modality CT], so the thinnest series is picked among the series that match CT. The
        // result is true only when this series is that pick.
        final boolean hasThinnestSlice =
            matchSliceThinnest(
                seriesImageList,
                allSeriesImageLists,
                combineMatchTerms(
                    filterMatchFunctionTerms(matchTerms, SLICE_THICKNESS_MATCH_FUNCTION_IDS)));
        result =
            BooleanResultBuilder.create(
                hasThinnestSlice,
                Alm3MatchFunctionId.SLICE_THINNEST,
                Alm3MatchFunctionId.SLICE_THINNEST.getName());
      } else if (Alm3MatchFunctionId.SLICE_THICKEST.equals(matchFunctionId)) {
        final boolean hasThickestSlice =
            matchSliceThickest(
                seriesImageList,
                allSeriesImageLists,
                combineMatchTerms(
                    filterMatchFunctionTerms(matchTerms, SLICE_THICKNESS_MATCH_FUNCTION_IDS)));
        result =
            BooleanResultBuilder.create(
                hasThickestSlice,
                Alm3MatchFunctionId.SLICE_THICKEST,
                Alm3MatchFunctionId.SLICE_THICKEST.getName());
      } else if (Alm3MatchFunctionId.WINDOW_LEVEL_LUNG.equals(matchFunctionId)) {
        final boolean matched =
            DatasetTypeUtils.matchesWindowLevel(ViewWindowLevel.LUNG, seriesImageList);
        result =
            BooleanResultBuilder.create(
                matched,
                Alm3MatchFunctionId.WINDOW_LEVEL_LUNG,
                Alm3MatchFunctionId.WINDOW_LEVEL_LUNG.getName());
      } else if (Alm3MatchFunctionId.WINDOW_LEVEL_SOFT_TISSUE.equals(matchFunctionId)) {
        final boolean matched =
            DatasetTypeUtils.matchesWindowLevel(ViewWindowLevel.SOFT_TISSUE, seriesImageList);
        result =
            BooleanResultBuilder.create(
                matched,
                Alm3MatchFunctionId.WINDOW_LEVEL_SOFT_TISSUE,
                Alm3MatchFunctionId.WINDOW_LEVEL_SOFT_TISSUE.getName());
      } else if (Alm3MatchFunctionId.WINDOW_LEVEL_BONE.equals(matchFunctionId)) {
        final boolean matched =
            DatasetTypeUtils.matchesWindowLevel(ViewWindowLevel.BONE, seriesImageList);
        result =
            BooleanResultBuilder.create(
                matched,
                Alm3MatchFunctionId.WINDOW_LEVEL_BONE,
                Alm3MatchFunctionId.WINDOW_LEVEL_BONE.getName());
      } else if (Alm3MgUtils.getMgMatchFunctionIds().contains(matchFunctionId)) {
        // Each mammography id in Alm3MgUtils' set is handed to the provider that Alm3MgUtils
        // builds from this series' mammography view. Its raw result is cast to BooleanResult.
        result =
            (BooleanResult)
                Alm3MgUtils.mgMatchFunctionProvider(
                        DatasetInspectors.getMammographyView(seriesImageList))
                    .apply(matchFunctionId);
      } else {
        // An id that no branch handles does not throw. It yields a false result whose message
        // names the id, so the term simply fails to match.
        result =
            BooleanResultBuilder.create(
                false,
                matchFunctionId,
                "Unsupported match function ID[" + matchFunctionId.getName() + "]");
      }
      return result;
    };
  }

  /**
   * Keeps every term except match function terms whose id is in matchFunctionIds. The name
   * suggests the reverse, but the set passed in lists the ids to remove. Terms of any other type
   * are always kept. Input order is preserved.
   */
  private static List<Alm3MatchTerm> filterMatchFunctionTerms(
      final Collection<Alm3MatchTerm> matchTerms,
      final Set<Alm3MatchFunctionId> matchFunctionIds) {
    return matchTerms.stream()
        .filter(
            t -> {
              final boolean keep;
              if (t instanceof Alm3MatchFunctionTerm) {
                final Alm3MatchFunctionTerm mgt = (Alm3MatchFunctionTerm) t;
                keep = !matchFunctionIds.contains(mgt.getMatchFunctionId());
              } else {
                keep = true;
              }
              return keep;
            })
        .collect(Collectors.toList());
  }

  /**
   * Picks the thinnest qualifying series among all of them, then tests whether this series is the
   * same dataset as that one.
   */
  private static boolean matchSliceThinnest(
      final SeriesImageList seriesImageList,
      final Collection<SeriesImageList> allSeriesImageLists,
      final Optional<Alm3MatchTerm> matchTerm) {
    final Optional<SeriesImageList> sliceStuickness =
        findSliceThicknessInspector(allSeriesImageLists, matchTerm, true);
    return isSameDataset(seriesImageList, sliceStuickness);
  }

  /**
   * Gives false when no series qualified. An absent pick therefore means no series matches the
   * slice function.
   */
  private static boolean isSameDataset(
      final SeriesImageList seriesImageList,
      final Optional<SeriesImageList> sliceStuickness) {
    final boolean sameDataset;
    if (sliceStuickness.isPresent()) {
      sameDataset = DatasetTypeUtils.sameDataset(seriesImageList, sliceStuickness.get());
    } else {
      sameDataset = false;
    }
    return sameDataset;
  }

  /**
   * Same flow as matchSliceThinnest, but searches for the largest slice thickness.
   */
  private static boolean matchSliceThickest(
      final SeriesImageList seriesImageList,
      final Collection<SeriesImageList> allSeriesImageLists,
      final Optional<Alm3MatchTerm> matchTerm) {
    final Optional<SeriesImageList> sliceStuickness =
        findSliceThicknessInspector(allSeriesImageLists, matchTerm, false);
    return isSameDataset(seriesImageList, sliceStuickness);
  }

  /**
   * Linear scan that keeps the extreme slice thickness seen so far. A series is skipped when it
   * fails the combined match term, has no slice thickness element, or does not strictly beat the
   * current target. Because the comparison is strict, ties go to the first series in iteration
   * order. For example, thicknesses 5.0, 1.25, 1.25 with isThinnest pick the second series. An
   * empty collection, or one where no series qualifies, gives Optional.empty().
   */
  private static Optional<SeriesImageList> findSliceThicknessInspector(
      final Collection<SeriesImageList> seriesImageLists,
      final Optional<Alm3MatchTerm> matchTerm,
      final boolean isThinnest) {
    Optional<SeriesImageList> matchedSeriesImageList = Optional.empty();
    // The thinnest search starts at Double.MAX_VALUE, so any real thickness below it wins. The
    // thickest search starts at Double.MIN_VALUE, the smallest positive double, so a thickness has
    // to be above that to be picked.
    double targetThickness = isThinnest ? Double.MAX_VALUE : Double.MIN_VALUE;
    for (final SeriesImageList seriesImageList : seriesImageLists) {
      // Without a match term every series is a candidate.
      if (matchTerm.isPresent()) {
        // A new evaluator and a new DICOM match context are built for each series, so a term is
        // always evaluated against that series' own values.
        final BooleanResult<?> matchResult =
            new MatchTermEvaluator().apply(matchTerm.get(), new Alm3DicomMatchContext(seriesImageList));
        if (!matchResult.getResult()) {
          continue;
        }
      }

      final ImageDicomValueAccessor dicomAccessor = seriesImageList.getValueAccessor();
      // This presence check guards the read below, so a series without the element takes no part
      // instead of being read through the fallback value.
      if (!hasSliceThickness(dicomAccessor)) {
        continue;
      }

      final double sliceThickness = getSliceThickness(dicomAccessor);

      if (isThinnest && sliceThickness >= targetThickness) {
        continue;
      }
      if (!isThinnest && sliceThickness <= targetThickness) {
        continue;
      }
      targetThickness = sliceThickness;
      matchedSeriesImageList = Optional.of(seriesImageList);
    }
    return matchedSeriesImageList;
  }

  private static boolean hasSliceThickness(final ImageDicomValueAccessor dicomAccessor) {
    return DicomValueAccessorUtilities.getPixelValueMeasuresAccessor(dicomAccessor)
        .hasElement(205);
  }

  private static double getSliceThickness(final ImageDicomValueAccessor dicomAccessor) {
    // 0.0 is passed as the fallback argument to the imaging utility.
    return ImagingDicomUtils.getSliceThickness(dicomAccessor, 0.0D);
  }

  /**
   * Public view resolver for removeDuplicateViewDefinitions and resolveStep. It wraps a
   * DefaultViewDescription in DefaultViewDescriptionWrapper. For an override, it rebuilds the
   * override around the wrapped original view, so the override's own settings stay the same. Any
   * other view is returned unchanged.
   */
  public static final Function<ViewDescription, ViewDescription> VIEW_DESCRIPTION_RESOLVER =
      viewDescription -> {
        if (viewDescription instanceof OverrideViewDescription) {
          return createOverrideViewDescription(
              viewDescription,
              wrapViewDescription(
                  ((OverrideViewDescription) viewDescription).getOriginalView()));
        }
        return wrapViewDescription(viewDescription);
      };

  /**
   * The inverse of VIEW_DESCRIPTION_RESOLVER, used by both restoreViewDefinitions overloads.
   */
  private static final Function<ViewDescription, ViewDescription>
      VIEW_DESCRIPTION_RESTORE_RESOLVER =
          viewDescription -> {
            return restoreViewDescription(viewDescription);
          };

  /**
   * Unwraps a DefaultViewDescriptionWrapper to its delegate. Overrides are handled recursively, so
   * an override whose original view is a wrapper comes back as an override around the plain
   * delegate. Everything else passes through unchanged.
   */
  private static ViewDescription restoreViewDescription(final ViewDescription viewDescription) {
    final ViewDescription resolvedViewDescription;
    if (viewDescription instanceof DefaultViewDescriptionWrapper) {
      resolvedViewDescription = ((DefaultViewDescriptionWrapper) viewDescription).getDelegate();
    } else if (viewDescription instanceof OverrideViewDescription) {
      final OverrideViewDescription overrideViewDescription =
          (OverrideViewDescription) viewDescription;
      resolvedViewDescription =
          createOverrideViewDescription(
              overrideViewDescription,
              restoreViewDescription(overrideViewDescription.getOriginalView()));
    } else {
      resolvedViewDescription = viewDescription;
    }
    return resolvedViewDescription;
  }

  /**
   * Builds a new override around originalView that copies the override settings from
   * viewDescription. Only the fields listed here are carried over.
   */
  private static ViewDescription createOverrideViewDescription(
      final ViewDescription viewDescription, final ViewDescription originalView) {
    return OverrideViewDescription.override(
        originalView,
        viewDescription.getChronologyTag(),
        viewDescription.isRequired(),
        viewDescription.getImageGrid(),
        viewDescription.getPatientOrientation(),
        viewDescription.getViewWindowLevel(),
        viewDescription.getReformatData(),
        viewDescription.isUsingDisplayOptions(),
        viewDescription.getViewDisplayOptions());
  }

  /**
   * Builds the step-list function that both resolveSequenceProtocolDefinition and the public entry
   * points use. The same view resolver drives the monitor layouts and the backup views, so every
   * view in a step gets the same treatment.
   */
  private static Function<List<StepDefinition>, List<StepDefinition>> createStepsResolver(
      final Function<ViewDescription, ViewDescription> viewDescriptionResolver) {
    return steps ->
        resolveSteps(
            steps,
            createMonitorsResolver(viewDescriptionResolver),
            createBackupViewsResolver(viewDescriptionResolver));
  }

  private static Function<
          Map<ViewDescription, List<ViewDescription>>,
          Map<ViewDescription, List<ViewDescription>>>
      createBackupViewsResolver(final Function<ViewDescription, ViewDescription> resolver) {
    return backupViewMap -> resolveBackupViews(backupViewMap, resolver);
  }

  /**
   * Maps each monitor layout's view list through the view resolver. The view order within a layout
   * is kept.
   */
  private static Function<List<MonitorLayout>, List<MonitorLayout>> createMonitorsResolver(
      final Function<ViewDescription, ViewDescription> viewDescrpitionResolver) {
    return monitorLayouts ->
        resolveMonitorLayouts(monitorLayouts, views -> resolveViewDescriptions(views, viewDescrpitionResolver));
  }

  /**
   * Same as the overload that takes a SequenceProtocolDefinition, but keeps the wrapper's other
   * settings by copying it through its builder and replacing only the protocol definition.
   */
  public static SequenceProtocolDefinitionWrapper restoreViewDefinitions(
      final SequenceProtocolDefinitionWrapper protocolDefinitionWrapper) {
    final SequenceProtocolDefinition restoredDefinition =
        resolveSequenceProtocolDefinition(
            protocolDefinitionWrapper.getProtocolDefinition(),
            createStepsResolver(VIEW_DESCRIPTION_RESTORE_RESOLVER));
    return SequenceProtocolDefinitionWrapperBuilder.builder(protocolDefinitionWrapper)
        .setProtocolDefinition(restoredDefinition)
        .build();
  }

  public static SequenceProtocolDefinition restoreViewDefinitions(
      final SequenceProtocolDefinition protocolDefinition) {
    return resolveSequenceProtocolDefinition(
        protocolDefinition, createStepsResolver(VIEW_DESCRIPTION_RESTORE_RESOLVER));
  }

  /**
   * Applies the wrapping resolver to every view. Duplicates are merged only in the backup view
   * map, where keys that resolve to equal views have their backup lists combined by
   * resolveBackupViews.
   */
  public static SequenceProtocolDefinition removeDuplicateViewDefinitions(
      final SequenceProtocolDefinition protocolDefinition) {
    return resolveSequenceProtocolDefinition(
        protocolDefinition, createStepsResolver(VIEW_DESCRIPTION_RESOLVER));
  }

  /**
   * Shared driver for the dereference and reference passes. It rebuilds the whole definition with
   * the given per-view function.
   */
  private static SequenceProtocolDefinition processAlm3Datasetype(
      final SequenceProtocolDefinition sourceDefinition,
      final Function<ViewDescription, ViewDescription> resolver) {
    final SequenceProtocolDefinition targetDefinition =
        resolveSequenceProtocolDefinition(sourceDefinition, createStepsResolver(resolver));
    return targetDefinition;
  }

  /**
   * Resolves the referenced view matches in every ALM3 dataset type against viewAttributeMatches.
   * Views whose dataset type does not convert to an ALM3 type are left unchanged.
   */
  public static SequenceProtocolDefinition dereferenceAlm3Datasetype(
      final SequenceProtocolDefinition sourceDefinition,
      final Map<Alm3ViewAttributeMatchUId, Alm3ViewAttributeMatch> viewAttributeMatches) {
    final SequenceProtocolDefinition derefedDefinition =
        processAlm3Datasetype(
            sourceDefinition,
            viewDescription -> {
              final ViewDescription result;
              final Optional<Alm3DatasetType> alm3Datasetype =
                  Alm3DatasetTypeUtils.convertToAlm3DatasetType(viewDescription.getDatasetType());
              if (!alm3Datasetype.isPresent()) {
                result = viewDescription;
              } else {
                final Alm3DatasetType alm3Type = alm3Datasetype.get();
                final LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> derefedViewMatches =
                    derefViewMatches(viewAttributeMatches, alm3Type.getViewMatches());
                // The dataset type depends on the dereferenced matches. A regular mammography view
                // gets the dataset type built by Alm3MgUtils; every other view gets a plain ALM3
                // type that keeps the original view type attribute UId.
                result =
                    createViewDescription(
                        viewDescription,
                        isRegularMG(derefedViewMatches)
                            ? Alm3MgUtils.createMammographyViewDatasetType(derefedViewMatches)
                            : new Alm3DatasetType(derefedViewMatches, alm3Type.getViewTypeAttributeUId()));
              }
              return result;
            });
    return derefedDefinition;
  }

  /**
   * True when no attribute UId equals the MG secondary images id and the matches include a
   * mammography modality match. Secondary mammography images are therefore never treated as
   * regular MG.
   */
  public static boolean isRegularMG(
      final LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> viewMatches) {
    final boolean isSecondary =
        viewMatches
            .values()
            .contains(MGViewAttributeMatches.MG_ATTRIBUTE_SECONDARY_IMAGES_ID);
    final boolean isMG =
        !isSecondary && Alm3DatasetTypeUtils.hasModalityMatch(viewMatches, LogicalModality.MAMMOGRAPHY);
    return isMG;
  }

  /**
   * The inverse of dereferenceAlm3Datasetype. Dereferenced matches become references again, and
   * broken references are dropped. viewAttributeMatches is passed on to refViewMatches, which does
   * not read it.
   */
  public static SequenceProtocolDefinition referenceAlm3Datasetype(
      final SequenceProtocolDefinition sourceDefinition,
      final Map<Alm3ViewAttributeMatchUId, Alm3ViewAttributeMatch> viewAttributeMatches) {
    final SequenceProtocolDefinition resolvedDefinition =
        processAlm3Datasetype(
            sourceDefinition,
            viewDescription -> {
              final ViewDescription result;
              final Optional<Alm3DatasetType> alm3DatasetType =
                  Alm3DatasetTypeUtils.convertToAlm3DatasetType(viewDescription.getDatasetType());
              if (!alm3DatasetType.isPresent()) {
                result = viewDescription;
              } else {
                final Alm3DatasetType alm3Type = alm3DatasetType.get();
                final LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> dereferencedViewMatches =
                    refViewMatches(viewAttributeMatches, alm3Type.getViewMatches());
                result =
                    createViewDescription(
                        viewDescription,
                        new Alm3DatasetType(dereferencedViewMatches, alm3Type.getViewTypeAttributeUId()));
              }
              return result;
            });
    return resolvedDefinition;
  }

  /**
   * Rebuilds the match map in the input's iteration order. Each entry is handled as follows. A
   * referenced match whose UId is in viewAttributeMatches becomes a dereferenced match that keeps
   * its own UId and its attribute UId. A referenced match whose UId is missing becomes an
   * Alm3NullViewMatch with a message and a newly generated attribute UId. Any other match is
   * copied as it is.
   */
  private static LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> derefViewMatches(
      final Map<Alm3ViewAttributeMatchUId, Alm3ViewAttributeMatch> viewAttributeMatches,
      final Map<Alm3ViewMatch, Alm3ViewAttributeUId> viewMatches) {
    final LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> result = Maps.newLinkedHashMap();
    viewMatches
        .entrySet()
        .stream()
        .map(
            entry -> {
              final Alm3ViewMatch match = entry.getKey();
              final Pair<Alm3ViewMatch, Alm3ViewAttributeUId> mappedPair;
              if (match instanceof Alm3ReferencedViewMatch) {
                final Alm3ReferencedViewMatch referencedViewMatch = (Alm3ReferencedViewMatch) match;
                final Alm3ViewAttributeMatchUId referencedUId =
                    referencedViewMatch.getReferencedUId();
                final Alm3ViewAttributeMatch viewAttributeMatch =
                    viewAttributeMatches.get(referencedUId);
                if (viewAttributeMatch == null) {
                  mappedPair =
                      Pair.newPair(
                          new Alm3NullViewMatch(
                              match.getUId(),
                              MessageFormat.format(
                                  "{0}[{1}] referencedUId[{2}] is broken.",
                                  Alm3ReferencedViewMatch.class.getSimpleName(),
                                  match.getUId().getPersistenceUId(),
                                  referencedUId.getPersistenceUId())),
                          Alm3UIdBuilder.generateViewAttributeUId());
                } else {
                  // A referenced UId that resolves to anything other than a predefined attribute
                  // match throws IllegalStateException and aborts the whole dereference pass.
                  Preconditions.checkState(
                      viewAttributeMatch instanceof Alm3PredefinedViewAttributeMatch);
                  mappedPair =
                      Pair.newPair(
                          new Alm3DereferencedViewMatch(
                              match.getUId(),
                              (Alm3PredefinedViewAttributeMatch) viewAttributeMatch),
                          entry.getValue());
                }
              } else {
                mappedPair = Pair.newPair(match, entry.getValue());
              }
              return mappedPair;
            })
        .forEach(mappedPair -> result.put(mappedPair.getFirst(), mappedPair.getSecond()));
    return result;
  }

  /**
   * Undoes derefViewMatches. A dereferenced match becomes a reference to the UId of its attribute
   * match, a null match is removed, and every other match passes through. For example, the matches
   * [ref A (resolved), ref B (broken)] become [deref A, null B] after dereferencing, and then only
   * [ref A] after this method.
   */
  private static LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> refViewMatches(
      final Map<Alm3ViewAttributeMatchUId, Alm3ViewAttributeMatch> viewAttributeMatches,
      final Map<Alm3ViewMatch, Alm3ViewAttributeUId> viewMatches) {
    final LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> result = Maps.newLinkedHashMap();
    viewMatches
        .entrySet()
        .stream()
        .map(
            entry -> {
              final Alm3ViewMatch match = entry.getKey();
              final Pair<Alm3ViewMatch, Alm3ViewAttributeUId> mappedPair;
              if (match instanceof Alm3DereferencedViewMatch) {
                mappedPair =
                    Pair.newPair(
                        new Alm3ReferencedViewMatch(
                            match.getUId(),
                            ((Alm3DereferencedViewMatch) match).getViewAttributeMatch().getUId()),
                        entry.getValue());
              } else if (match instanceof Alm3NullViewMatch) {
                // A null result marks the entry for removal by the nonNull filter that follows, so
                // broken references do not survive a reference pass.
                mappedPair = null;
              } else {
                mappedPair = Pair.newPair(match, entry.getValue());
              }
              return mappedPair;
            })
        .filter(Objects::nonNull)
        .forEach(pair -> result.put(pair.getFirst(), pair.getSecond()));
    return result;
  }

  /**
   * Swaps the dataset type while keeping the other view fields. For an override, the new dataset
   * type goes into a rebuilt original view and the override settings are then re-applied on top.
   * Views that are neither override nor default keep their dataset type unchanged.
   */
  private static ViewDescription createViewDescription(
      final ViewDescription viewDescription, final DatasetType datasetType) {
    final ViewDescription resolvedViewDescription;
    if (viewDescription instanceof OverrideViewDescription) {
      final OverrideViewDescription overrideViewDescription =
          (OverrideViewDescription) viewDescription;
      resolvedViewDescription =
          createOverrideViewDescription(
              overrideViewDescription,
              createDefaultViewDescription(
                  overrideViewDescription.getOriginalView(), datasetType));
    } else if (viewDescription instanceof DefaultViewDescription) {
      resolvedViewDescription = createDefaultViewDescription(viewDescription, datasetType);
    } else {
      resolvedViewDescription = viewDescription;
    }
    return resolvedViewDescription;
  }

  /**
   * Copies only the listed fields from viewDescription into a new default view with the given
   * dataset type. The source can be any ViewDescription, not only a default one.
   */
  private static DefaultViewDescription createDefaultViewDescription(
      final ViewDescription viewDescription, final DatasetType datasetType) {
    return new DefaultViewDescription(
        viewDescription.getUniqueId(),
        viewDescription.isReadOnly(),
        datasetType,
        viewDescription.getChronologyTag(),
        viewDescription.getChronologyModality(),
        viewDescription.isRequired(),
        viewDescription.getImageGrid(),
        viewDescription.getPatientOrientation(),
        viewDescription.getViewWindowLevel(),
        viewDescription.getReformatData());
  }

  /**
   * Copies the protocol-level fields unchanged and runs the same step resolver over both the main
   * steps and the comparison steps.
   */
  public static SequenceProtocolDefinition resolveSequenceProtocolDefinition(
      final SequenceProtocolDefinition protocolDefinition,
      final Function<List<StepDefinition>, List<StepDefinition>> stepsResolver) {
    return new SequenceProtocolDefinition(
        protocolDefinition.getUniqueId(),
        protocolDefinition.isReadOnly(),
        protocolDefinition.getModality(),
        protocolDefinition.getName(),
        protocolDefinition.getDescription(),
        protocolDefinition.getStudyMatchCriteria(),
        stepsResolver.apply(protocolDefinition.getSteps()),
        stepsResolver.apply(protocolDefinition.getComparisonSteps()));
  }

  /**
   * Runs the wrapping resolver on a single step. resolveSteps maps each step to exactly one
   * result, so the one-element list it returns always has an element at index 0.
   */
  public static StepDefinition resolveStep(final StepDefinition step) {
    return resolveSteps(
            Lists.newArrayList(step),
            createMonitorsResolver(VIEW_DESCRIPTION_RESOLVER),
            createBackupViewsResolver(VIEW_DESCRIPTION_RESOLVER))
        .get(0);
  }

  /**
   * Only basic steps that are neither read-only nor unsupported are rebuilt. Read-only or
   * unsupported basic steps, smart mammography steps and every other step type are returned as the
   * same instance. Step order and count are kept.
   */
  private static List<StepDefinition> resolveSteps(
      final List<StepDefinition> steps,
      final Function<List<MonitorLayout>, List<MonitorLayout>> layoutResolver,
      final Function<
              Map<ViewDescription, List<ViewDescription>>,
              Map<ViewDescription, List<ViewDescription>>>
          backupViewsResolver) {
    return steps
        .stream()
        .map(
            step -> {
              final StepDefinition target;
              if (step instanceof BasicStepDefinition) {
                final BasicStepDefinition basicStepDefinition = (BasicStepDefinition) step;
                final BasicProtocolStep protocolStep = basicStepDefinition.getStep();
                if (protocolStep.isReadOnly()) {
                  target = step;
                } else if (!protocolStep.isSupported()) {
                  target = step;
                } else {
                  // The rebuilt step keeps its id, its options and its logical index. Only the
                  // monitor layouts and the backup view map go through the resolvers.
                  target =
                      new BasicStepDefinition(
                          new BasicProtocolStep(
                              protocolStep.getUniqueId(),
                              protocolStep.isReadOnly(),
                              layoutResolver.apply(protocolStep.getMonitorLayouts()),
                              protocolStep.getStepOptions(),
                              backupViewsResolver.apply(protocolStep.getBackupViewMap()),
                              protocolStep.getLogicalStepIndex()));
                }
              } else if (step instanceof SmartMammographyStepDefinition) {
                target = step;
              } else {
                target = step;
              }
              return target;
            })
        .collect(Collectors.toList());
  }

  /**
   * Resolves both the keys and their backup lists. The result is a HashMap, so the input map's key
   * order is not kept. When two keys resolve to equal views, their lists are merged into one
   * entry. For example, keys resolving to the same view with lists [x, y] and then [y, z] end up
   * as [x, y, z].
   */
  private static Map<ViewDescription, List<ViewDescription>> resolveBackupViews(
      final Map<ViewDescription, List<ViewDescription>> backupViews,
      final Function<ViewDescription, ViewDescription> viewDescrpitionResolver) {
    final Map<ViewDescription, List<ViewDescription>> resolvedViews = new HashMap<>();
    backupViews
        .keySet()
        .forEach(
            viewDescription -> {
              final ViewDescription resolvedViewDescription =
                  viewDescrpitionResolver.apply(viewDescription);
              // This lookup finds a list stored earlier under a key that resolved to the same
              // view. A missing list means this is the first key for that view.
              final List<ViewDescription> existingViewDescriptions =
                  resolvedViews.get(resolvedViewDescription);
              final List<ViewDescription> viewDescriptions = backupViews.get(viewDescription);
              final List<ViewDescription> resolvedViewDescriptions =
                  resolveViewDescriptions(viewDescriptions, viewDescrpitionResolver);
              final List<ViewDescription> resultViewDescriptions;
              if (existingViewDescriptions == null) {
                resultViewDescriptions = resolvedViewDescriptions;
              } else {
                resultViewDescriptions =
                    mergeViewDescriptions(resolvedViewDescriptions, existingViewDescriptions);
              }
              resolvedViews.put(resolvedViewDescription, resultViewDescriptions);
            });
    return resolvedViews;
  }

  /**
   * Keeps target in its order, including any duplicates it already holds, then appends each source
   * view not yet present, as judged by equals. A repeated source view is added only once.
   */
  private static List<ViewDescription> mergeViewDescriptions(
      final List<ViewDescription> source, final List<ViewDescription> target) {
    final List<ViewDescription> result = new ArrayList<>(target);
    source.forEach(
        viewDescription -> {
          if (!result.contains(viewDescription)) {
            result.add(viewDescription);
          }
        });
    return result;
  }

  /**
   * Every layout is rebuilt as a DefaultMonitorLayout with its series grid and its resolved views,
   * whatever its original layout type was.
   */
  private static List<MonitorLayout> resolveMonitorLayouts(
      final List<MonitorLayout> monitorLayouts,
      final Function<List<ViewDescription>, List<ViewDescription>> viewResolver) {
    return monitorLayouts
        .stream()
        .map(
            monitorLayout ->
                new DefaultMonitorLayout(
                    monitorLayout.getSeriesGrid(),
                    viewResolver.apply(monitorLayout.getViewDescriptions())))
        .collect(Collectors.toList());
  }

  /**
   * A one-to-one map that keeps the order, so positions in a layout's view list stay the same.
   */
  private static List<ViewDescription> resolveViewDescriptions(
      final List<ViewDescription> viewDescriptions,
      final Function<ViewDescription, ViewDescription> resolver) {
    return viewDescriptions
        .stream()
        .map(resolver)
        .collect(Collectors.toList());
  }

  /**
   * Only DefaultViewDescription instances are wrapped. Wrappers and overrides are returned
   * unchanged here, since VIEW_DESCRIPTION_RESOLVER handles overrides before calling this method.
   */
  private static ViewDescription wrapViewDescription(final ViewDescription viewDescription) {
    final ViewDescription resolvedViewDescription;
    if (viewDescription instanceof DefaultViewDescription) {
      resolvedViewDescription =
          new DefaultViewDescriptionWrapper((DefaultViewDescription) viewDescription);
    } else {
      resolvedViewDescription = viewDescription;
    }
    return resolvedViewDescription;
  }
}
