/*
 * Character filter for the cue field that extends the library's alphanumeric-and-space acceptor
 * with the vertical bar and nothing else.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui.quicktext;

import com.syrobex.lib.guiutilities.text.Acceptor;

/**
 * Voice commands take letters, digits and spaces, and vertical bars between several commands.
 */
class QuickTextCueFieldAcceptor implements Acceptor {

    @Override
    public boolean accept(char c) {
        return ALPHA_NUMERIC_SPACE.accept(c) || c == '|';
    }
}
