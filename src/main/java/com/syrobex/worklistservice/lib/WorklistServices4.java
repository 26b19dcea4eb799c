package com.syrobex.worklistservice.lib;

/**
 * Version 4 of the worklist services: the calls of version 3, which WorklistProtocol4 carries with
 * the same transfer classes.
 */
public interface WorklistServices4 extends WorklistServices3
{
}
