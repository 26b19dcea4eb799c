/*
 * Map-backed audio metadata model whose keys are the AudioInfoProperty constants, each naming a
 * typed property. getProperties enumerates those constants through NamedModelProperty. The typed
 * getters read through the overridden getProperty, which substitutes false for an unset addendum
 * flag. replicate builds a new instance by setting each of the eight declared properties from this
 * one, with the recording date handed to DataModelReplicationUtils.
 */
package com.syrobex.datamodels.worklist;

import com.syrobex.datamodels.DataModelReplicationUtils;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ReplicableDataModel;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationType;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;

import java.util.Collection;
import java.util.Date;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

public class WorklistAudioInfo extends MapDataModel<WorklistAudioInfo.AudioInfoProperty> implements ReplicableDataModel {

    public static final WorklistAudioInfo.AudioInfoProperty AudioId = new WorklistAudioInfo.AudioInfoProperty(
            WorklistAudioId.class, "AudioId", "Audio ID");
    public static final WorklistAudioInfo.AudioInfoProperty RecordedBy = new WorklistAudioInfo.AudioInfoProperty(
            WorklistUser.class, "RecordedBy", "Recorded By");
    public static final WorklistAudioInfo.AudioInfoProperty RecordingDate = new WorklistAudioInfo.AudioInfoProperty(
            Date.class, "RecordingDate", "Recording Date");
    public static final WorklistAudioInfo.AudioInfoProperty IsAddendum = new WorklistAudioInfo.AudioInfoProperty(
            Boolean.class, "IsAddendum", "Is Addendum");

    public static final WorklistAudioInfo.AudioInfoProperty DictationType = new WorklistAudioInfo.AudioInfoProperty(
            DictationType.class, "DictationType", "Dictation Type");
    public static final WorklistAudioInfo.AudioInfoProperty AudioType = new WorklistAudioInfo.AudioInfoProperty(
            AudioType.class, "AudioType", "Audio Type");
    public static final WorklistAudioInfo.AudioInfoProperty AudioDuration = new WorklistAudioInfo.AudioInfoProperty(
            Long.class, "AudioDuration", "Audio Duration");
    public static final WorklistAudioInfo.AudioInfoProperty ReportType = new WorklistAudioInfo.AudioInfoProperty(
            ReportType.class, "ReportType", "Report Type");

    @Override
    public WorklistAudioInfo replicate() {
        WorklistAudioInfo audioInfo = new WorklistAudioInfo();

        audioInfo.setProperty(AudioId, getProperty(AudioId));
        audioInfo.setProperty(RecordedBy, getProperty(RecordedBy));
        // This read goes through the overridden getProperty, so an unset addendum flag is stored
        // in the replica as an explicit FALSE.
        audioInfo.setProperty(IsAddendum, getProperty(IsAddendum));
        
        DataModelReplicationUtils.replicateDate(this, audioInfo, RecordingDate);
        
        // Read through the typed getter, which casts the same getProperty value, so the result
        // matches the other direct reads.
        audioInfo.setProperty(DictationType, this.getDictationType());
        audioInfo.setProperty(AudioDuration, getProperty(AudioDuration));
        audioInfo.setProperty(AudioType, getProperty(AudioType));
        audioInfo.setProperty(ReportType, getProperty(ReportType));

        return audioInfo;
    }

    @Override
    public <T> T getProperty(WorklistAudioInfo.AudioInfoProperty theProperty) throws IllegalArgumentException {
        Object propertyValue = super.getProperty(theProperty);
        // Only IsAddendum gets a default; every other unset property comes back as null. Because
        // the cast to T is unchecked, a wrong target type surfaces as ClassCastException at the
        // caller's assignment, not here.
        if (theProperty.equals(IsAddendum) && (propertyValue == null)) {
            return (T) Boolean.FALSE;
        }
        return (T) propertyValue;
    }

    @Override
    public Collection getProperties() {
        return WorklistAudioInfo.AudioInfoProperty.getAll();
    }

    public WorklistAudioId getAudioId() {
        return (WorklistAudioId)getProperty(AudioId);
    }

    public boolean isAddendum() {
        // Unboxing cannot hit null here, since getProperty replaces a missing IsAddendum with
        // FALSE.
        return (Boolean)getProperty(IsAddendum);
    }
    
    public Date getRecordingDate() {
        return (Date)getProperty(RecordingDate);
    }
    
    public boolean hasAudioType() {
        return (getProperty(AudioType) != null);
    }

    public boolean hasReport() {
        return (getProperty(ReportType) != null);
    }

    public DictationType getDictationType() {
        return (DictationType) getProperty(DictationType);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(getClass().getSimpleName()).append("[");
        // Only the audio id is printed, so two infos with the same id but different dates or types
        // render identically.
        result.append("AudioId=" + getAudioId());
        result.append("]");
        return result.toString();
    }

    /**
     * Property key for WorklistAudioInfo, looked up by its class through NamedModelProperty.
     */
    public static class AudioInfoProperty extends NamedModelProperty {

        /**
         * Package-private, so new property keys can only be declared within this package, as the
         * constants above are.
         */
        AudioInfoProperty(Class<?> type, String name, String displayName) {
            super(type, name, displayName);
        }

        @SuppressWarnings("unchecked")
        public static Collection<AudioInfoProperty> getAll() {
            return NamedModelProperty.getAll(AudioInfoProperty.class);
        }

        public static ModelProperty getByName(String name) {
            return NamedModelProperty.getByName(AudioInfoProperty.class, name);
        }
    }
}
