/*
 * Builds the HTML tooltip for a study thumbnail: a modality line, the image count, a study UID
 * line and one line per image of each matching series. The series come from the supplier's
 * study-to-series multimap, limited to studies whose StudyOrderId equals the summary's layout.
 * Both the image total and the per-image lines come from that filtered list. The deIdentify flag,
 * set through DeIdentificationable, only drops the UID line.
 */
package com.syrobex.viewer.thumbnails;

import Viewer.Layout.StudyOrderId;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import com.google.common.collect.Multimap;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationable;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * <p>Generates ToolTip text HTML for Studies.</p>
 */
public class StudyToolTipGenerator implements DeIdentificationable
{

    /**
     * Starts false, so the study UID is shown until setDeIdentify(true) is called.
     */
    private boolean deIdentify = false;
    private final Supplier<Multimap<Study, Series>> studyMultimapSupplier;

    /**
     * Constructor
     * @param studyMultimapSupplier to return study to series map. Queried every time {@link #buildToolTip(SeriesSummary)} is
     *                              called.
     */
    public StudyToolTipGenerator(Supplier<Multimap<Study, Series>> studyMultimapSupplier)
    {
        // A null supplier is rejected here with NullPointerException instead of at the first
        // tooltip.
        this.studyMultimapSupplier = Objects.requireNonNull(studyMultimapSupplier);
    }

    /**
     * Build tool tip for Studies of the given type
     *
     * @param summary The series summary to get ToolTip text for
     * @return The ToolTip text html for the {@link SeriesSummary}
     */
    public String buildToolTip(final SeriesSummary summary)
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("<html>");

        //Modality
        final String modality = LogicalModality.joinDisplayNames(summary.getModalities());
        // An empty joined name skips the modality line, so the tooltip then opens with the image
        // count.
        if (!modality.isEmpty())
        {
            appendBold(builder, modality)
                    .append("<br>");
        }

        List<Series> listSeries = filterStudies(summary);

        final int total = countImages(listSeries);

        // Example: two series with 3 and 4 images give a total of 7, and total > 1 picks the
        // NumberOfImages label.
        builder
                .append(total)
                .append(total > 1 ? ThumbnailLocalization.localize("StudyToolTipGenerator.NumberOfImages.Label") : ThumbnailLocalization.localize("StudyToolTipGenerator.NumberOfImage.Label"));

        // When de-identifying, the UID and both line breaks around it are left out, so the first
        // series label follows the count directly.
        if (!deIdentify)
        {
            builder
                    .append("<br>")
                    .append(ThumbnailLocalization.localize("StudyToolTipGenerator.Accession.Label"))
                    .append(summary.getStudyUid())
                    .append("<br>");
        }

        for (final Series series : listSeries)
        {
            appendSeriesInfo(series, builder);
        }
        builder.append("</html>");
        return builder.toString();
    }

    private static int countImages(List<Series> listSeries)
    {
        // Sums getNumberOfImages over the filtered series, so an empty list gives 0.
        return listSeries.stream().mapToInt(it -> it.getNumberOfImages()).sum();
    }

    private List<Series> filterStudies(final SeriesSummary summary)
    {
        Multimap<Study, Series> multimap = studyMultimapSupplier.get();

        final StudyOrderId layout = summary.getLayout();
        // Builds a StudyOrderId for every study key and keeps those equal to the layout, then
        // flattens their series. distinct drops a series reached through more than one matching
        // study, so it is neither counted nor listed twice. The order follows the multimap's key
        // iteration.
        return multimap.keySet().stream().
                filter(s -> new StudyOrderId(s).equals(layout))
                .map(s -> multimap.get(s))
                .flatMap(Collection::stream)
                .distinct()
                .collect(Collectors.toList());
    }

    private static StringBuilder appendBold(final StringBuilder builder, final String toAppend)
    {
        return builder.append("<b>").append(toAppend).append("</b>");
    }

    private static void appendSeriesInfo(Series series, StringBuilder sb)
    {
        // One label per entry of the series' image map, each from StudyMenuBuilder.buildItemLabel
        // with the series, the size and the index; a size of 3 gives calls with indexes 0, 1 and
        // 2.
        final int size = series.getImageMap().size();
        for (int i = 0; i < size; i++)
        {
            sb.append(MelvaVo.StudyMenuBuilder.buildItemLabel(series, size, i)).append("<br>");
        }
    }

    @Override
    public void setDeIdentify(boolean deIdentify)
    {
        this.deIdentify = deIdentify;
    }
}
