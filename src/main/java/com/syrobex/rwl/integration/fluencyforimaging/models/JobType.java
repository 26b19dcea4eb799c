package com.syrobex.rwl.integration.fluencyforimaging.models;

/**
 * Kinds of job a FluencyEvent reports, with Unknown listed first.
 */
public enum JobType {
    Unknown,
    Order,
    NoRIS,
    Unverified,
    Scratchpad,
}
