/*
 * Combines several predicate providers into one. Each query maps every held provider to its
 * predicate for the same request and joins the results through CompositePredicate.all. The list is
 * copied at construction, so later changes to the caller's list have no effect. Elements are cast
 * to SessionPredicateProvider only when a predicate is requested, which is when a wrong element
 * type fails.
 */
package Viewer.Session;

import DataStructures.CollectionUtilities;

import com.syrobex.tools.lib.CompositePredicate;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;

public class CompositeSessionPredicate implements SessionPredicateProvider {
    private final List sessions = new ArrayList();

    public CompositeSessionPredicate(List sessions) {
        this.sessions.addAll(sessions);
    }

    @Override
    public Predicate predicateFor(final String username) {
        return combinePredicates(new Transformer() {
            @Override
            public Object transform(Object o) {
                return ((SessionPredicateProvider) o).predicateFor(username);
            }
        });
    }

    @Override
    public Predicate getPredicate() {
        return combinePredicates(new Transformer() {
            @Override
            public Object transform(Object o) {
                return ((SessionPredicateProvider) o).getPredicate();
            }
        });
    }

    /**
     * A new combined predicate is built on every call from the providers' current answers.
     */
    private Predicate combinePredicates(Transformer toPredicateMapper) {
        return CompositePredicate.all(CollectionUtilities.collect(sessions, toPredicateMapper));
    }
}
