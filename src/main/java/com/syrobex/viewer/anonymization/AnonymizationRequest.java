/*
 * Immutable-style value that groups the series to anonymize by study and carries a free-text note.
 * create gathers series records from data models through AnonymizationUtils. It keys each record
 * by a StudyKey and wraps it in a SeriesDetails, both built from the record. filterSeries and
 * withNote return new requests instead of changing this one. The getters hand out ImmutableSet
 * copies, and toHtml renders the grouping for display.
 */
package com.syrobex.viewer.anonymization;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.SetMultimap;
import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.dicomtools.uid.SeriesInstanceUidIms;
import com.syrobex.tools.lib.functional.CollectorsUtils;

import java.util.List;
import java.util.Set;

class AnonymizationRequest {

    /**
     * A LinkedHashMultimap keeps studies and their series in insertion order. It stores equal
     * series details only once per study.
     */
    private final SetMultimap<StudyKey, SeriesDetails> seriesByStudy;
    private final String note;

    private AnonymizationRequest(SetMultimap<StudyKey, SeriesDetails> seriesByStudy, String note) {
        this.seriesByStudy = seriesByStudy;
        this.note = note;
    }

    public static AnonymizationRequest create(List<DataModel> models) {
        // Starts with an empty note. A caller sets one later through withNote.
        AnonymizationRequest request = new AnonymizationRequest(LinkedHashMultimap.create(), "");
        request.populate(models);
        return request;
    }

    private void populate(List<DataModel> models) {
        AnonymizationUtils.collectSeries(models).stream().forEach(series -> {
            seriesByStudy.put(new StudyKey(series), new SeriesDetails(series));
        });
    }

    String getNote() {
        return note;
    }

    boolean isEmpty() {
        return seriesByStudy.isEmpty();
    }

    public ImmutableSet<SeriesInstanceUidIms> getSeriesUids() {
        return seriesByStudy.values().stream()
            .map(s -> s.uid)
            .collect(CollectorsUtils.toImmutableSet());
    }

    public ImmutableSet<StudyKey> getStudies() {
        return ImmutableSet.copyOf(seriesByStudy.keySet());
    }

    public ImmutableSet<SeriesDetails> getSeriesOf(StudyKey key) {
        // An unknown study yields an empty set rather than null.
        if (seriesByStudy.containsKey(key)) {
            return ImmutableSet.copyOf(seriesByStudy.get(key));
        }
        return ImmutableSet.of();
    }

    public AnonymizationRequest filterSeries(Set<SeriesInstanceUidIms> uids) {
        SetMultimap<StudyKey, SeriesDetails> filtered = LinkedHashMultimap.create();
        // Insertion order is kept. A study with no matching series disappears entirely, because a
        // multimap holds no keys without values.
        seriesByStudy.entries().stream()
            .filter(entry -> uids.contains(entry.getValue().uid))
            .forEach(entry -> filtered.put(entry.getKey(), entry.getValue()));
        return new AnonymizationRequest(filtered, note);
    }

    public AnonymizationRequest withNote(String newNote) {
        // The new request shares this request's multimap instead of copying it. Only the note
        // differs.
        return new AnonymizationRequest(seriesByStudy, newNote);
    }

    @Override
    public String toString() {
        return "Anonymization request for series [" + seriesByStudy.values() + "] with note [" + note + "]";
    }

    /**
     * Each study is followed by its series, one per line, with a blank line between studies. For
     * example, a study S with series a and b produces "S<br>a<br>   b<br><br>".
     */
    public String toHtml() {
        StringBuilder builder = new StringBuilder();
        seriesByStudy.keySet().stream().forEach(study -> {
            builder.append(study.toString());
            Set<SeriesDetails> seriesDetails = seriesByStudy.get(study);
            builder.append("<br>");
            builder.append(Joiner.on("<br>   ").join(seriesDetails));
            builder.append("<br><br>");
        });
        return builder.toString();
    }
}
