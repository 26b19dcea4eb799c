/*
 * Maps LauncherView calls onto the owning login window: setSelectedRow starts a busy run with its
 * maximum, each setTitle advances and labels the bar, refresh ends the run, and the remaining
 * calls forward to showError, close and checkAccess.
 */
package com.syrobex.viewer.launcher;

import java.awt.Component;

class LoginProgressListener implements LauncherView
{
    final AbstractLoginWindow owner;

    LoginProgressListener(AbstractLoginWindow owner)
    {
        this.owner = owner;
    }

    @Override
    public void setSelectedRow(int rows)
    {
        owner.setBusy(true);
        owner.progressBar.setMaximum(rows);
        owner.progressBar.setVisible(true);
    }

    @Override
    public void setTitle(String title)
    {
        try {
            // One step per call, so with a maximum of 3, three calls fill the bar; any exception
            // here is swallowed.
            owner.progressBar.setValue(owner.progressBar.getValue() + 1);
            owner.progressBar.setString(title);
            Thread.yield();
        } catch (Exception e) {
            // a failed progress update is ignored
        }
    }

    @Override
    public void refresh()
    {
        owner.setBusy(false);
        owner.resetProgress();
    }

    @Override
    public void setCredentials(String title, String message)
    {
        owner.showError(title, message);
    }

    @Override
    public void dispose()
    {
        owner.close();
    }

    @Override
    public Component getComponent()
    {
        return owner.frame;
    }

    @Override
    public boolean editPassword(ConnectionInfo connectionInfo)
    {
        return owner.checkAccess(connectionInfo);
    }
}
