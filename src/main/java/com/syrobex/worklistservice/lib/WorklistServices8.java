package com.syrobex.worklistservice.lib;

/**
 * Adds no members to WorklistServices7, so implementers see only the inherited contract.
 */
public interface WorklistServices8 extends WorklistServices7
{
   
}
