/*
 * Adapts a predicate written for DICOM sources so it can filter raw data models, wrapping each
 * model in a DataModelDicomSource before the inner predicate evaluates it.
 */
package Viewer.Gui.Mainframe;

import Viewer.StudyInfo.DataModelDicomSource;

import com.syrobex.datamodels.DataModel;

import org.apache.commons.collections.Predicate;

final class DataModelPredicate
implements Predicate {
    final Predicate predicate;

    DataModelPredicate(Predicate predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean evaluate(Object o) {
        DataModelDicomSource series = new DataModelDicomSource((DataModel)o);
        return this.predicate.evaluate(series);
    }
}
