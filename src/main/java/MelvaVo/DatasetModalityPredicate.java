/*
 * Commons Collections predicate that keeps ImageDatasets of one modality; a null modality matches
 * datasets whose modality is null.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.dicomtools.Modality;

import org.apache.commons.collections.Predicate;

/**
 * Matches an ImageDataset whose modality is the given one, compared with ==.
 */
class DatasetModalityPredicate implements Predicate {

    private final Modality modality;

    DatasetModalityPredicate(Modality modality) {
        this.modality = modality;
    }

    @Override
    public boolean evaluate(Object object) {
        // Any object that is not an ImageDataset throws ClassCastException.
        return ((ImageDataset) object).getModality() == modality;
    }
}
