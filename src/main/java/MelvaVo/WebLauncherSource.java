/*
 * Factory for a WebLauncher; ComThreadWebLauncher calls it on its worker thread.
 */
package MelvaVo;

import com.syrobex.lib.webbrowser.WebLauncher;

interface WebLauncherSource {
    WebLauncher createLauncher();
}
