package com.syrobex.lib.guiutilities.table.generic;

/**
 * The model that a generic table's rows belong to. Extractor and mutator factories are given it, so that a
 * column can reach the state its rows share.
 */
public interface GenericModel
{
}
