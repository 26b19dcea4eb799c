/*
 * Launcher event that carries only its source, with no further data.
 */
package com.syrobex.viewer.launcher;

import java.util.EventObject;

public class LauncherEvent extends EventObject
{
    public LauncherEvent(Object source)
    {
        super(source);
    }
}
