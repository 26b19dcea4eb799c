/*
 * Keeps the launcher's saved server bookmarks and the workstation's default PACS URL in step, and
 * refreshes the LDAP login configuration of each reachable bookmark. refreshLdapBookmarks seeds an
 * empty bookmark list from the configured default URL. updateLdapBookmarks then probes every
 * bookmark host in parallel and queries each reachable server's LDAP list on a fixed-size thread
 * pool. Both phases wait on one latch per task with a timeout, so a hung server does not block the
 * caller forever, though its worker may keep running after return. When the server list changes,
 * its first entry is written back as the default URL.
 */
package Viewer.Gui.Mainframe;

import static Viewer.Util.Log.trace;
import static Viewer.Util.Log.warning;

import MelvaVo.ViewerPreferencesStore;

import TimeUtilities.StopWatch;

import Viewer.Preferences.PreferencesManager;
import Viewer.Util.Log;

import com.syrobex.ivservice.protocol.ldapauthentication.LdapAuthenticationClient;
import com.syrobex.viewer.dicomstorage.WorkstationConfig;
import com.syrobex.viewer.launcher.LdapServerInfoBuilder;
import com.syrobex.viewer.launcher.ServerEntry;
import com.syrobex.viewer.launcher.ServerListListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class LdapBookmarkUpdater implements ServerListListener {
    @Override
    public void onServerListChanged(List<ServerEntry> servers) {
        // Only the first entry matters, and an empty list leaves the configuration untouched.
        if (servers.isEmpty()) {
            return;
        }

        final ServerEntry topEntry = servers.get(0);

        final WorkstationConfig config = WorkstationConfig.getInstance();
        final String defaultPacsUrl = config.getPacsDefaultUrl();
        final String topEntryUrl = topEntry.getUrl().toExternalForm();
        // Returning when the top URL already matches means the config file is rewritten only when
        // the default actually changes.
        if (topEntryUrl.equals(defaultPacsUrl)) {
            return;
        }

        config.setPacsDefaultUrl(topEntryUrl);
        try {
            config.saveConfig();
        } catch (IOException e) {
            // A failed save is logged and not rethrown. The in-memory default stays updated while
            // the file keeps the old value.
            Log.logException("Unable to save Workstation.conf", e);
        }
    }

    /**
     * Seeding happens only when no bookmarks exist: the configured default URL becomes the single
     * bookmark. If that URL is unset or equals the standalone notification URL, the method returns
     * without refreshing anything.
     */
    public static void refreshLdapBookmarks() {
        final ViewerPreferencesStore preferences = PreferencesManager.getInstance().getLauncher();
        if (preferences.loadBookmarks().isEmpty()) {
            final WorkstationConfig config = WorkstationConfig.getInstance();
            if (config.getPacsDefaultUrl() == null) {
                warning("Workstation.config's melvavo.pacs.default_url has no value");
                return;
            } else if (config.getPacsDefaultUrl().equals("https://203.0.113.10:24187")) {
                warning("Workstation.config's melvavo.pacs.default_url is the standalone notification URL: ignoring");
                return;
            }

            try {
                // new URL throws MalformedURLException, a subclass of IOException. A badly formed
                // default is therefore logged, and the refresh still runs on whatever bookmarks
                // exist.
                final URL defaultImsUrl = new URL(config.getPacsDefaultUrl());
                preferences.saveBookmark(new ServerEntry(defaultImsUrl));
            } catch (IOException e) {
                Log.logException("Unable to build a URL from " + config.getPacsDefaultUrl(), e);
            }
        }

        refreshBookmarks(preferences);
    }

    private static void refreshBookmarks(ViewerPreferencesStore preferences) {
        // Bookmarks are reloaded here, so a seed saved just before is included.
        updateLdapBookmarks(preferences, preferences.loadBookmarks());
    }

    /**
     * Blocks the caller until each update task finishes or its 10-second wait expires. The waits
     * run one after another, so three stuck servers can add roughly 30 seconds on top of the
     * reachability probe.
     */
    public static void updateLdapBookmarks(ViewerPreferencesStore preferences, List<ServerEntry> origEntries) {
        final List<ServerEntry> entries = filterReachableBookmarks(origEntries);
        if (entries.isEmpty()) {
            return;
        }

        final int totalEntries = entries.size();
        trace(">>> " + totalEntries + " LDAP servers bookmarks to update");
        // The pool size is the entry count clamped to 1..32.
        final ExecutorService executor = createExecutor(totalEntries);
        // count numbers the entries 1..n only for the log prefix. forEach runs on the calling
        // thread, so the numbers follow list order.
        final AtomicInteger count = new AtomicInteger();
        final List<CountDownLatch> latches = new ArrayList<>();
        final StopWatch stopwatch = new StopWatch().start();

        try {
            entries.forEach(serverEntry -> {
                final int recordCount = count.incrementAndGet();
                final CountDownLatch latch = new CountDownLatch(1);
                // latches is a plain ArrayList because only the calling thread adds to it and
                // later reads it; workers only count down their own latch.
                latches.add(latch);
                final URL url = serverEntry.getUrl();
                final String logPrefix = "[" + serverEntry.getDisplayName() + "] [" + url + "] (" + recordCount + "/" + totalEntries + ")";
                trace("> " + logPrefix + " => " + serverEntry.getState());
                executor.execute(() -> {
                    final StopWatch sw = new StopWatch().start();
                    try {
                        final List ldapServers = LdapAuthenticationClient.toLdapLoginConfigList(
                                LdapAuthenticationClient.createClient(url).getLdapServers());
                        final LdapServerInfoBuilder builder = LdapServerInfoBuilder.copyOf(serverEntry.getState()).setServers(ldapServers);
                        // With zero or one LDAP server there is nothing to choose, so the
                        // selection is cleared. With several, an earlier selection survives only
                        // if the fresh list still contains it.
                        if (ldapServers.size() <= 1) {
                            builder.setSelectedServer((Optional) null);
                        } else {
                            final Optional<?> selectedServer = serverEntry.getState().getSelectedServer();
                            if (selectedServer.isPresent() && !ldapServers.contains(selectedServer.get())) {
                                builder.setSelectedServer((Optional) null);
                            }
                        }
                        // serverEntry is the same object held in the caller's list, so this change
                        // from a pool thread is visible there as well.
                        serverEntry.setState(builder.build());
                        trace("> Updated " + logPrefix + " => " + serverEntry.getState());
                        preferences.addOrUpdateBookmark(serverEntry, false);
                    } catch (Throwable t) {
                        trace("> Update failed " + logPrefix + ": " + t.getMessage());
                    } finally {
                        // Counting down in finally makes sure the caller's wait ends even when the
                        // update throws.
                        latch.countDown();
                        trace(">> Update " + logPrefix + " took " + TimeUnit.MILLISECONDS.toSeconds(sw.getElapsedTime()) +  " sec");
                    }
                });
            });
            latches.forEach(latch -> {
                try {
                    // A timeout or an interrupt is ignored and the next latch is awaited.
                    latch.await(10000L, TimeUnit.MILLISECONDS);
                } catch (Throwable ignore) {
                }
            });
        } finally {
            // shutdown only refuses new submissions. Queued and running tasks still complete, so
            // late results may be saved after the method has returned.
            executor.shutdown();
            trace(">>> Total LDAP servers updates[" + totalEntries + "] took " + ((double)stopwatch.getElapsedTime() / 1000) +  " sec");
        }
    }

    /**
     * Returns the entries whose host answered within 5 seconds, in completion order rather than
     * input order. Entries without a URL are dropped without a probe.
     */
    private static List<ServerEntry> filterReachableBookmarks(List<ServerEntry> origEntries) {
        final StopWatch stopwatch = new StopWatch().start();

        try {
            final ExecutorService executor = createExecutor(origEntries.size());
            final List<CountDownLatch> latches = new ArrayList<>();
            // filled from the executor's threads
            final List<ServerEntry> entries = Collections.synchronizedList(new ArrayList<>());
            origEntries.forEach(entry -> {
                final URL url = entry.getUrl();
                if (url == null) {
                    return;
                }
                final CountDownLatch latch = new CountDownLatch(1);
                latches.add(latch);
                executor.execute(() -> {
                    try {
                        final boolean reachable = isHostReachable(url.getHost(), 5000);
                        trace("[" + entry.getDisplayName() + "] [" + url.getHost() + "] reachable=" + reachable);
                        if (reachable) {
                            entries.add(entry);
                        }
                    } finally {
                        latch.countDown();
                    }
                });
            });
            latches.forEach(latch -> {
                try {
                    // Waiting 5.5 seconds gives each 5-second probe a small margin before the next
                    // latch is awaited.
                    latch.await(5500L, TimeUnit.MILLISECONDS);
                } catch (Throwable ignore) {
                }
            });
            executor.shutdown();
            return entries;
        } finally {
            trace(">>> getReachableBookmarks took " + TimeUnit.MILLISECONDS.toSeconds(stopwatch.getElapsedTime()) + " sec");
        }
    }

    private static boolean isHostReachable(String ipAddr, int timeout) {
        try {
            // A name-resolution failure, or any other throwable, counts as unreachable.
            return InetAddress.getByName(ipAddr).isReachable(timeout);
        } catch (Throwable ignore) {
            return false;
        }
    }

    private static ExecutorService createExecutor(final int total) {
        // For example, 0 entries get 1 thread and 50 entries get 32, with the other 18 tasks
        // queued.
        return Executors.newFixedThreadPool(Math.min(Math.max(total, 1), 32));
    }
}
