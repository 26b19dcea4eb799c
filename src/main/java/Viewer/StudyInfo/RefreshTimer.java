/*
 * Drives the periodic series check with a Swing timer whose interval is read from the owner when
 * start is called. Each tick runs on the event dispatch thread, which SeriesRefresher.refresh
 * requires. A tick starts a refresh only when some loaded series is dated within the owner's check
 * window.
 */
package Viewer.StudyInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Timer;

/**
 * Class <code>RefreshTimer</code> runs the series check each time its
 * Swing timer fires.
 */
class RefreshTimer implements ActionListener, Runnable {
    
    private Timer timer;
    final PeriodicSeriesCheck owner;
    
    RefreshTimer(final PeriodicSeriesCheck periodicSeriesCheck) {
        this.owner = periodicSeriesCheck;
    }
    
    public void run() {
        final List<Series> allSeries = owner.studyStore.getSeriesList();
        Set<String> patientIds = new HashSet<String>();
        for (final Series s : allSeries) {
            final Date seriesDate = s.getSeriesDate();
            // A null date never qualifies, and the window is fetched again from the owner, which
            // re-reads the control file, for every series.
            if (seriesDate != null && System.currentTimeMillis() - seriesDate.getTime() <= owner.getCheckWindowMs()) {
                patientIds.add(s.getPatient().getPatientId());
            }
        }
        
        if (patientIds.size() == 0) {
            return;
        }

        new SeriesRefresher(owner.session, owner.getCheckWindowMs()).refresh();
    }
    
    public void start() {
        stop();
        timer = new Timer(owner.getCheckIntervalMs(), this);
        timer.start();
    }

    public void stop() {
        if (timer == null) {
            return;
        }

        timer.stop();
    }
    
    public void actionPerformed(final ActionEvent ae) {
        run();
    }
}
