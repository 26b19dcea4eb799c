/*
 * Groups missing-image records by study for reporting. createReport looks up each record's series
 * in the referenced set, merges its header fields with the record's counts into a warning model,
 * and keys the model by study instance UID. The constructor turns each distinct UID into one
 * StudyMissingImages, and the total missing count is computed once there. toString renders the
 * pluralised total followed by each study group.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.Messages;

import Viewer.StudyInfo.ReferencedSeriesSet;
import Viewer.Util.PluralFormatter;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.imaging.series.SeriesHeader;

public class MissingImagesReport {
    private final ImmutableSet<StudyMissingImages> studyGroups;
    private final int missingCount;

    /**
     * Each record's series must be found in seriesSet: its header supplies the study, patient and
     * series description and the image total, while the missing count, label and UID come from the
     * record.
     */
    static MissingImagesReport createReport(ImmutableSet<MissingImageRecord> records, ReferencedSeriesSet seriesSet) {
        ImmutableMultimap.Builder<String, MissingImagesWarningModel> builder = ImmutableMultimap.builder();
        for (MissingImageRecord record : records) {
            String seriesLabel = record.getSeriesLabel();
            String seriesInstanceUid = record.getSeriesInstanceUid();
            SeriesHeader header = seriesSet.getSeries(seriesInstanceUid).getHeader();
            MissingImagesWarningModel model = new MissingImagesWarningModel(
                    header.getStudyDescription(),
                    header.getStudyAccessionNumber(),
                    header.getPatientId(),
                    header.getSeriesDescription(),
                    header.getNumberOfImages(),
                    record.getMissingCount(),
                    seriesLabel,
                    seriesInstanceUid);
            // ImmutableMultimap keeps keys in first-insertion order, so study groups follow the
            // order of each study's first record, and several series of one study share one key.
            builder.put(header.getStudyInstanceUid(), model);
        }
        return new MissingImagesReport(builder.build());
    }

    public MissingImagesReport(ImmutableMultimap<String, MissingImagesWarningModel> studyGroups) {
        ImmutableSet.Builder<StudyMissingImages> builder = ImmutableSet.builder();
        for (String studyUid : studyGroups.keySet()) {
            ImmutableCollection<MissingImagesWarningModel> missingImages = studyGroups.get(studyUid);
            builder.add(new StudyMissingImages(studyUid, missingImages));
        }
        this.studyGroups = builder.build();
        // Must follow the studyGroups assignment because the count iterates it; caching the total
        // holds because the set cannot change afterwards.
        this.missingCount = countMissingImages();
    }

    /**
     * Sums the per-study counts anew on each call: groups reporting 3 and 5 missing give 8, and an
     * empty report gives 0.
     */
    public int countMissingImages() {
        int count = 0;
        for (StudyMissingImages studyMissingImages :  studyGroups) {
            count += studyMissingImages.getMissingImageCount();
        }
        return count;
    }

    public ImmutableSet<StudyMissingImages> getStudyGroups() {
        return studyGroups;
    }

    public int getMissingCount() {
        return missingCount;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The first line is the pluralised total; each study group then follows after a blank
        // line.
        builder.append(PluralFormatter.formatImageCount(Messages.getString("MissingImagesWarningDialog.MissingImagesCount"), getMissingCount()));
        builder.append("\n");
        for (StudyMissingImages studyMissingImages : getStudyGroups()) {
            builder.append("\n");
            builder.append(studyMissingImages.toString());
        }
        return builder.toString();
    }
}
