/*
 * Declares an empty public class that holds no fields or methods of its own.
 */
package com.syrobex.viewer.screencapture.recorder;

public class ScreenRecorderStub {}
