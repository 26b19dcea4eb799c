/*
 * A character predicate meant for lambdas, with three shared instances.
 */
package com.syrobex.lib.guiutilities.text;

/**
 * Decides which characters may be typed into a text field.
 */
public interface Acceptor {

    Acceptor ACCEPT_ALL = c -> true;

    /**
     * Character.isLetterOrDigit accepts letters and digits of any script, not only ASCII.
     */
    Acceptor ALPHA_NUMERIC = c -> Character.isLetterOrDigit(c);

    Acceptor ALPHA_NUMERIC_SPACE = c -> Character.isLetterOrDigit(c) || c == ' ';

    boolean accept(char c);
}
