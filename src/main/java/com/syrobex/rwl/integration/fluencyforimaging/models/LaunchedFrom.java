package com.syrobex.rwl.integration.fluencyforimaging.models;

/**
 * Where a FluencyEvent says the application was launched from.
 */
public enum LaunchedFrom {
    Unknown,
    Fluency,
    API
}
