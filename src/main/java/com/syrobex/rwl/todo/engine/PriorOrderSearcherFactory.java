/*
 * Factory contract that hands out searchers without callers knowing their construction.
 */
package com.syrobex.rwl.todo.engine;

/**
 * Builds a new PriorOrdersSearcher for each search.
 */
public interface PriorOrderSearcherFactory {
    PriorOrdersSearcher build();
}
