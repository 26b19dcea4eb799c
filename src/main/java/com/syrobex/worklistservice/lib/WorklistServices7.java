package com.syrobex.worklistservice.lib;

/**
 * Adds no members to WorklistServices6 and carries no integration-testing annotation.
 */
public interface WorklistServices7 extends WorklistServices6
{

}
