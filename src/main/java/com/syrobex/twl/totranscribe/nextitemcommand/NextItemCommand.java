/*
 * A single call that takes and returns nothing; implementations choose which item comes next.
 */
package com.syrobex.twl.totranscribe.nextitemcommand;

/**
 * Moves on to the next item of the worklist once the current one is done.
 */
public interface NextItemCommand {

    void nextItem();
}
