/*
 * Holds one transcriptionist worklist entry as a property map, but keeps its order metadata apart
 * in a map keyed by accession number. getProperty and setProperty intercept the OrderMetadataList
 * key, so callers use the same property interface for that map as for the other keys. Reads return
 * a fresh list, and writes rebuild the map through addOrderMetadata, which also links each
 * metadata back to this item. replicate builds a new item property by property, sending dates
 * through DataModelReplicationUtils and order metadata through each metadata's own replicate.
 */
package com.syrobex.datamodels.transcriptionistworklist;

import DataStructures.CollectionUtilities;

import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.DataModelReplicationUtils;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ReplicableDataModel;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationType;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

public class TranscriptionistWorklistItem extends MapDataModel<TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty> implements ReplicableDataModel {

    /**
     * This key never reaches the superclass map: getProperty and setProperty redirect it to
     * mOrderMetadataMap, so its value is the item's TranscriptionistOrderMetadata objects in
     * insertion order.
     */
    public static final TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty OrderMetadataList = new TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty(Collection.class, "OrderMetadataList", "Order Metadatas");
    /**
     * The constant has the same name as its value type, but TranscriptionState.class still names
     * the type because a class literal accepts only a type name; the same holds for DictationType,
     * AudioType and ReportType below.
     */
    public static final TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty TranscriptionState = new TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty(TranscriptionState.class, "TranscriptionState", null);
    public static final TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty TranscriptionEditState = new TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty(TranscriptionEditState.class, "TranscriptionEditState", null);
    public static final TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty TranscriptionOwnerUserName = new TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty(String.class, "TranscriptionOwnerUserName", null);
    public static final TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty TranscriptionOwnerPersonName = new TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty(WorklistPersonName.class, "TranscriptionOwnerPersonName", null);
    public static final TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty TranscriptionDate = new TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty(Date.class, "TranscriptionDate", null);
    public static final TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty DictationAuthorUserName = new TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty(String.class, "DictationAuthorUserName", null);
    public static final TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty DictationAuthorPersonName = new TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty(WorklistPersonName.class, "DictationAuthorPersonName", null);
    public static final TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty DictationAuthorSigningLevel = new TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty(SigningLevel.class, "DictationAuthorSigningLevel", null);
    public static final TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty DictationDate = new TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty(Date.class, "DictationDate", null);
    /**
     * The Java name differs from the id string "DictationId"; getDictationId and setDictationId
     * read and write this key.
     */
    public static final TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty TranscriptionItemId = new TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty(TranscriptionistItemId.class, "DictationId", null);
    public static final TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty DictationType = new TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty(DictationType.class, "DictationType", null);
    public static final TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty AudioLength = new TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty(Long.class, "AudioLength", null);
    /**
     * May be left unset; isAddendum reads a missing value as false.
     */
    public static final TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty IsAddendum = new TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty(Boolean.class, "IsAddendum", null);
    /**
     * hasAudio only tests whether this key holds a non-null value, and hasReport does the same
     * with ReportType.
     */
    public static final TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty AudioType = new TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty(AudioType.class, "AudioType", "Audio Type");
    public static final TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty ReportType = new TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty(ReportType.class, "ReportType", "Report Type");
    public static final TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty Reviewers = new TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty(ImmutableMap.class, "Reviewers", "Reviewers");
    public static final TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty LeadingAccessionNumber = new TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty(String.class, "LeadingAccessionNumber", "Leading Accession Number");

    /**
     * Keyed by each metadata's AccessionNumber property. A later metadata with the same accession
     * number replaces the earlier one but keeps its position, because LinkedHashMap keeps the
     * insertion order of a key that is put again.
     */
    private LinkedHashMap<String, TranscriptionistOrderMetadata> mOrderMetadataMap = new LinkedHashMap<>();

    /**
     * Returns a new item with this item's property values and replicas of its order metadata.
     * OrderMetadataList is not passed through setProperty here; replicateOrderMetadataList
     * rebuilds it from replicas, so the copy never holds this item's own metadata objects.
     */
    @Override
    public TranscriptionistWorklistItem replicate() {
        TranscriptionistWorklistItem transcriptionistWorklistItem = new TranscriptionistWorklistItem();

        transcriptionistWorklistItem.setProperty(TranscriptionState, this.getProperty(TranscriptionState));
        transcriptionistWorklistItem.setProperty(TranscriptionEditState, this.getProperty(TranscriptionEditState));
        transcriptionistWorklistItem.setProperty(TranscriptionOwnerUserName, this.getProperty(TranscriptionOwnerUserName));
        transcriptionistWorklistItem.setProperty(TranscriptionOwnerPersonName, this.getProperty(TranscriptionOwnerPersonName));
        // Dates go through replicateDate rather than the plain get and set used for the other
        // values, as DictationDate does further down.
        DataModelReplicationUtils.replicateDate(this, transcriptionistWorklistItem, TranscriptionDate);
        transcriptionistWorklistItem.setProperty(DictationAuthorUserName, this.getProperty(DictationAuthorUserName));
        transcriptionistWorklistItem.setProperty(DictationAuthorPersonName, this.getProperty(DictationAuthorPersonName));
        transcriptionistWorklistItem.setProperty(DictationAuthorSigningLevel, this.getProperty(DictationAuthorSigningLevel));
        transcriptionistWorklistItem.setProperty(TranscriptionItemId, this.getProperty(TranscriptionItemId));
        transcriptionistWorklistItem.setProperty(DictationType, this.getProperty(DictationType));
        transcriptionistWorklistItem.setProperty(AudioLength, this.getProperty(AudioLength));
        transcriptionistWorklistItem.setProperty(IsAddendum, this.getProperty(IsAddendum));
        DataModelReplicationUtils.replicateDate(this, transcriptionistWorklistItem, DictationDate);
        transcriptionistWorklistItem.setProperty(AudioType, this.getProperty(AudioType));
        transcriptionistWorklistItem.setProperty(ReportType, this.getProperty(ReportType));
        transcriptionistWorklistItem.setProperty(Reviewers, this.getProperty(Reviewers));
        transcriptionistWorklistItem.setProperty(LeadingAccessionNumber, this.getProperty(LeadingAccessionNumber));

        // Runs after the plain properties are copied, and addOrderMetadata links each replica to
        // the new item rather than to this one.
        replicateOrderMetadataList(transcriptionistWorklistItem);

        return transcriptionistWorklistItem;
    }

    private void replicateOrderMetadataList(TranscriptionistWorklistItem transcriptionistWorklistItem) {
        for (TranscriptionistOrderMetadata orderMetadata : getOrderMetadatas()) {
            transcriptionistWorklistItem.addOrderMetadata(orderMetadata.replicate());
        }
    }

    /**
     * Answers OrderMetadataList with a new ArrayList of the map's values in insertion order, so
     * changes to the returned list do not reach this item; every other key goes to the superclass
     * map.
     */
    @Override
    public <T> T getProperty(TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty property) throws IllegalArgumentException {

        if (property == OrderMetadataList) {
            return (T) new ArrayList<>(mOrderMetadataMap.values());
        }

        return super.getProperty(property);
    }

    /**
     * Writing OrderMetadataList replaces all the metadata through setOrderMetadata. A value that
     * is not a Collection throws ClassCastException, and null throws NullPointerException when the
     * loop starts.
     */
    @Override
    public void setProperty(TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty property, Object object) throws IllegalArgumentException {

        if (property == OrderMetadataList) {
            setOrderMetadata((Collection<TranscriptionistOrderMetadata>) object);
        } else {
            super.setProperty(property, object);
        }
    }

    /**
     * Keys the metadata by its AccessionNumber and then gives it a back-reference to this item.
     * For example, adding metadata with accession numbers A1, A2 and then A1 again leaves two
     * entries, A1 then A2, with the later A1 object stored.
     */
    public void addOrderMetadata(TranscriptionistOrderMetadata orderMetadata) {
        mOrderMetadataMap.put((String) orderMetadata.getProperty(TranscriptionistOrderMetadata.AccessionNumber), orderMetadata);
        orderMetadata.setTranscriptionistWorklistItem(this);
    }

    /**
     * Clears the map before re-adding, so the given collection becomes the whole content; an empty
     * collection leaves the item with no metadata.
     */
    private void setOrderMetadata(Collection<TranscriptionistOrderMetadata> orderMetadatas) {
        mOrderMetadataMap.clear();

        for (TranscriptionistOrderMetadata orderMetadata : orderMetadatas) {
            addOrderMetadata(orderMetadata);
        }
    }

    /**
     * Returns null when no metadata has that accession number.
     */
    public TranscriptionistOrderMetadata getOrderMetadata(String accessionNumber) {
        return mOrderMetadataMap.get(accessionNumber);
    }

    /**
     * getProperty builds a new list on each call, so callers may change the result without
     * affecting this item.
     */
    public Collection<TranscriptionistOrderMetadata> getOrderMetadatas() {
        return (Collection<TranscriptionistOrderMetadata>) getProperty(OrderMetadataList);
    }

    public boolean hasAudio() {
        return getProperty(AudioType) != null;
    }

    public boolean hasReport() {
        return getProperty(ReportType) != null;
    }

    public DictationType getDictationType() {
        return (DictationType) getProperty(DictationType);
    }

    public TranscriptionistItemId getDictationId() {
        return (TranscriptionistItemId) getProperty(TranscriptionItemId);
    }

    /**
     * Rejects null, so this setter cannot clear the id; calling setProperty with
     * TranscriptionItemId directly has no such check.
     */
    public void setDictationId(TranscriptionistItemId transcriptionistItemId) {
        if (transcriptionistItemId == null) {
            throw new IllegalArgumentException("TranscriptionistItemId cannot be null");
        }

        setProperty(TranscriptionItemId, transcriptionistItemId);
    }

    /**
     * A missing flag counts as false; the cast unboxes the stored Boolean.
     */
    public boolean isAddendum() {
        Object value = getProperty(IsAddendum);
        if (value == null) {
            return false;
        }

        return (boolean) value;
    }

    /**
     * Returns the keys found by TranscriptionistWorklistItemProperty.getAll, which include
     * OrderMetadataList even though its value lives outside the superclass map.
     */
    @Override
    public Collection<TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty> getProperties() {
        return TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty.getAll();
    }

    /**
     * Puts toString in front of the superclass dump; an item with no id gives "Item ID[no ID].
     * Content: " followed by the map content.
     */
    @Override
    public String dumpDataModel() {
        return this.toString() + ". Content: " + super.dumpDataModel();
    }

    /**
     * Shows only the item id, and "no ID" when none is set, so it also works on items that are
     * still being filled in.
     */
    @Override
    public String toString() {
        TranscriptionistItemId transcriptionistItemId = getDictationId();
        String itemIdentifierString = (transcriptionistItemId == null) ? "no ID" : transcriptionistItemId.toString();
        return "Item ID[" + itemIdentifierString + "]";
    }

    /**
     * Joins the accession numbers of the order metadata with commas in map order, for example
     * "A1,A2". With no metadata it falls back to the item id, so an item that has neither throws
     * NullPointerException.
     */
    public String getUiString() {
        List accessionNumbers = CollectionUtilities.collect(getOrderMetadatas(), TranscriptionistOrderMetadata.AccessionNumber.asTransformer());
        if (accessionNumbers.isEmpty()) {
            return getDictationId().toString();
        }

        return StringUtils.join(accessionNumbers.toArray(), ",");
    }

    /**
     * Property key type for TranscriptionistWorklistItem. Keys are created only inside this
     * package, and getAll and getByName find them by this class.
     */
    public static class TranscriptionistWorklistItemProperty extends NamedModelProperty {

        TranscriptionistWorklistItemProperty(Class<?> type, String id, String uiName) {
            super(type, id, uiName);
        }

        public static Collection<TranscriptionistWorklistItemProperty> getAll() {
            return NamedModelProperty.getAll(TranscriptionistWorklistItemProperty.class);
        }

        /**
         * Returns the general ModelProperty type, so callers that need this key type must cast.
         */
        public static ModelProperty getByName(String name) {
            return NamedModelProperty.getByName(TranscriptionistWorklistItemProperty.class, name);
        }
    }
}
