/*
 * Contract supplying predicates for session selection, one general and one for a given username.
 * ALWAYS returns PredicateUtils.TRUE for both queries and ignores the username.
 */
package Viewer.Session;

import com.syrobex.tools.lib.PredicateUtils;

import org.apache.commons.collections.Predicate;

public interface SessionPredicateProvider {

    SessionPredicateProvider ALWAYS = new SessionPredicateProvider() {
        @Override
        public Predicate getPredicate() {
            return PredicateUtils.TRUE;
        }

        @Override
        public Predicate predicateFor(String username) {
            return PredicateUtils.TRUE;
        }
    };

    Predicate getPredicate();

    Predicate predicateFor(String username);

}
