/*
 * Map-backed impression model covering text, author, host, two telephone numbers, a last-updated
 * date and an alert flag, each keyed by a WorklistImpressionProperty constant. The alert flag is
 * kept non-null: the constructor sets it to false and the overridden setProperty turns a null into
 * false, so isAlert can unbox. replicate copies all seven properties into a fresh instance,
 * sending the date through DataModelReplicationUtils. compareByDate orders impressions by that
 * date.
 */
package com.syrobex.datamodels.worklist;

import com.syrobex.datamodels.DataModelReplicationUtils;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.ReplicableDataModel;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.Collection;
import java.util.Comparator;
import java.util.Date;

public class WorklistImpression extends MapDataModel implements ReplicableDataModel {

    public static final WorklistImpression.WorklistImpressionProperty ImpressionText = new WorklistImpression.WorklistImpressionProperty(
            String.class, "ImpressionText", "Impression Text");
    public static final WorklistImpression.WorklistImpressionProperty Author = new WorklistImpression.WorklistImpressionProperty(
            WorklistUser.class, "Author", "Author");
    public static final WorklistImpression.WorklistImpressionProperty LastUpdated = new WorklistImpression.WorklistImpressionProperty(
            Date.class, "LastUpdated", "Last Updated");
    public static final WorklistImpression.WorklistImpressionProperty Hostname = new WorklistImpression.WorklistImpressionProperty(
            String.class, "Hostname", "Hostname");
    public static final WorklistImpression.WorklistImpressionProperty Telephone1 = new WorklistImpression.WorklistImpressionProperty(
            String.class, "Telephone1", "Telephone 1");
    public static final WorklistImpression.WorklistImpressionProperty Telephone2 = new WorklistImpression.WorklistImpressionProperty(
            String.class, "Telephone2", "Telephone 2");
    public static final WorklistImpression.WorklistImpressionProperty IsAlert = new WorklistImpression.WorklistImpressionProperty(
            Boolean.class, "IsAlert", "Alert");

    public WorklistImpression() {
        // This runs through the overridden setProperty, so a new impression starts with the flag
        // false rather than unset.
        setProperty(IsAlert, false);
    }

    @Override
    public WorklistImpression replicate() {
        WorklistImpression replica = new WorklistImpression();
        replica.setProperty(ImpressionText, getProperty(ImpressionText));
        replica.setProperty(Author, getProperty(Author));
        replica.setProperty(Hostname, getProperty(Hostname));
        replica.setProperty(Telephone1, getProperty(Telephone1));
        replica.setProperty(Telephone2, getProperty(Telephone2));
        // Copying this value overwrites the false the replica's constructor set, so the source's
        // flag carries over.
        replica.setProperty(IsAlert, getProperty(IsAlert));
        DataModelReplicationUtils.replicateDate(this, replica, LastUpdated);
        return replica;
    }

    /**
     * Returns the same constants as WorklistImpressionProperty.getAll, found by class through
     * NamedModelProperty.
     */
    @Override
    public Collection getProperties() {
        return NamedModelProperty.getAll(WorklistImpression.WorklistImpressionProperty.class);
    }

    @Override
    public void setProperty(ModelProperty theProperty, Object theData) throws IllegalArgumentException {
        // The test compares by reference, so only the IsAlert constant itself triggers the
        // default; a distinct property object with the same name would not.
        if (theProperty == IsAlert && theData == null) {
            super.setProperty(IsAlert, false);
        } else {
            super.setProperty(theProperty, theData);
        }
    }

    public String getImpressionText() {
        return (String)getProperty(ImpressionText);
    }

    public WorklistUser getAuthor() {
        return (WorklistUser)getProperty(Author);
    }

    public String getHostname() {
        return (String)getProperty(Hostname);
    }

    public String getTelephone1() {
        return (String)getProperty(Telephone1);
    }

    public String getTelephone2() {
        return (String)getProperty(Telephone2);
    }

    public boolean isAlert() {
        // Unboxing relies on the flag never being null, which the constructor and setProperty
        // override ensure.
        return (Boolean)getProperty(IsAlert);
    }

    public Date getLastUpdatedDate() {
        return (Date)getProperty(LastUpdated);
    }

    public static Comparator<WorklistImpression> compareByDate(final boolean isAscending) {
        return new Comparator<WorklistImpression>() {
            @Override
            public int compare(WorklistImpression impression1, WorklistImpression impression2) {
                // A null last-updated date on either impression throws NullPointerException, from
                // the call on the first date or inside Date.compareTo on the second.
                int comparison = impression1.getLastUpdatedDate().compareTo(impression2.getLastUpdatedDate());
                // Date.compareTo returns only -1, 0 or 1, so negation cannot overflow; for
                // example, 1 with isAscending false becomes -1, putting the later date first.
                return isAscending ? comparison : -comparison;
            }
        };
    }

    public static class WorklistImpressionProperty extends NamedModelProperty {

        /**
         * Package-private, so impression property keys can only be created within this package.
         */
        WorklistImpressionProperty(Class<?> theType, String theName, String theDisplayName) {
            super(theType, theName, theDisplayName);
        }

        @SuppressWarnings("unchecked")
        public static Collection<WorklistImpressionProperty> getAll() {
            return NamedModelProperty.getAll(WorklistImpressionProperty.class);
        }

        public static ModelProperty getByName(String theName) {
            return getByName(WorklistImpressionProperty.class, theName);
        }
    }
}
