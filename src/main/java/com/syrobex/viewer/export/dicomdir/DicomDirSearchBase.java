/*
 * Runs a single-clause attribute search over the records read from one DICOMDIR file. search reads
 * every model through the subclass's readModels and lets normalizeClause validate or filter the
 * clause. It then flattens the clause's terms into an attribute-to-value map and keeps the models
 * whose every mapped attribute matches, stopping at maxResults. create wraps the same search in a
 * SearchCallable so the search framework can run it as a task.
 */
package com.syrobex.viewer.export.dicomdir;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.SearchFactory;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.CancellableCallable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract class DicomDirSearchBase implements SearchFactory {

    private final File dicomdir;
    protected final String[] attributeNames;

    public DicomDirSearchBase(File dicomdir, String[] attributeNames) {
        this.dicomdir = dicomdir;
        this.attributeNames = attributeNames;
    }

    /**
     * The DICOMDIR is read again on each call, so results reflect the file as it is at that
     * moment.
     */
    public List search(Match m, int maxResults) throws Exception {
        List models = readModels(dicomdir);
        if (m.getNumberOfClauses() != 1) {
            throw new IllegalArgumentException("Don't know how to read match " +
                        "expressions at with more than 1 clause.");
        }
        Clause expected = normalizeClause(m.getClause(0));
        // Terms on the same attribute collapse to one entry, and the later term's value wins.
        Map excpectedMap = toCriteriaMap(expected);

        List matching = new ArrayList();
        for (DataModel model : (List<DataModel>) models) {
            if (matches(excpectedMap, model)) {
                matching.add(model);
            }
            // The limit is checked after each model, so maxResults 2 stops right after the second
            // match. A negative maxResults never equals the size, so every model is scanned.
            if (matching.size() == maxResults) {
                break;
            }
        }
        return matching;
    }

    protected abstract List readModels(File dicomdir) throws Exception;

    /**
     * A model matches only if every criteria attribute has a non-null value on it. An empty map
     * matches every model.
     */
    private boolean matches(Map excpectedMap, DataModel model) {
        for (String attrName : (Set<String>) excpectedMap.keySet()) {
            DicomAttribute attr = DicomAttribute.getAttributeFromName(attrName);
            String actual = (String) model.getProperty(attr);
            String expectedValue = (String) excpectedMap.get(attrName);
            // Exact, case-sensitive string comparison with the value or one of an ExactlyIn list's
            // quoted values, with no wildcard or range handling.
            if (actual == null || !actual.equals(expectedValue) && !Operator.splitOperand(expectedValue).contains(actual)) {
                return false;
            }
        }

        return true;
    }

    protected abstract Clause normalizeClause(Clause expected);

    private Map toCriteriaMap(Clause expected) {
        Map map = new HashMap();
        for (int i = 0; i < expected.getNumberOfTerms(); i++) {
            map.put(expected.getTerm(i).getAttribute(), expected.getTerm(i).getValue());
        }
        return map;
    }

    @Override
    public CancellableCallable create(Match m, int maxResults) {
        // The callable shares this instance and the search runs only when the caller invokes it,
        // not here.
        return new SearchCallable(this, m, maxResults);
    }
}
