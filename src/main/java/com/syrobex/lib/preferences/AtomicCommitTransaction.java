package com.syrobex.lib.preferences;

/**
 * The changes that one atomic commit makes.
 */
public interface AtomicCommitTransaction extends Runnable
{
}
