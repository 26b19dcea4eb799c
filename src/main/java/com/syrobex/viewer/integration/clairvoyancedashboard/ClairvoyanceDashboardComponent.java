/*
 * Shows a web dashboard inside an embedded browser and switches a card panel between loading,
 * error and dashboard views. A load first fetches session info off the event thread. It then loads
 * the configured URL with the user's roles and a login token as query parameters. Browser load
 * events reload failed frames up to a limit and, after a configurable delay, reveal the dashboard.
 * Tab activation and F5 presses start new loads. Both read the shared loadState so a reload is not
 * started while one is running, and activation also waits for the refresh interval since the last
 * deactivation.
 */
package com.syrobex.viewer.integration.clairvoyancedashboard;

import HttpUtilities.UriBuilder;

import StringUtilities.StringJoin;


import com.syrobex.ivservice.protocol.clairvoyancedashboard.ClairvoyanceDashboardService1;
import com.syrobex.ivservice.protocol.clairvoyancedashboard.models.ClairvoyanceDashboardSessionInfo;
import com.syrobex.jxbrowser.BrowserComponent;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.FontConstants;
import com.syrobex.lib.guiutilities.rx.SwingObservable;
import com.syrobex.lib.guiutilities.rx.SwingScheduler;
import com.syrobex.lib.logging.Log;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.tools.lib.TypeSafeEnum;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FrameLoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;
import com.teamdev.jxbrowser.chromium.events.LoadEvent;
import com.teamdev.jxbrowser.chromium.events.NetError;

import GuiUtilities.Event.EventQueueUtilities;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import rx.subjects.BehaviorSubject;

public class ClairvoyanceDashboardComponent {

   /**
    * Number of reloads allowed after frame failures before a further frame failure shows the error
    * card.
    */
   private static final int MAX_LOAD_RETRIES = 5;

   /**
    * Keys of the three cards. The browser card is added first, so CardLayout shows it until the
    * first setLoadState call.
    */
   private static final String DASHBOARD_CARD = "Clairvoyance Dashboard";
   private static final String ERROR_CARD = "Error";
   private static final String LOADING_CARD = "loading";

   private final String url;
   private final int refreshMinutes;
   /**
    * Wait after a frame finishes loading before the dashboard card is shown.
    */
   final long delayMillis;

   private final BrowserComponent browser;
   final Log log;

   /**
    * Supplies the roles and login token used to build the dashboard URL; load() calls it off the
    * event thread.
    */
   private final ClairvoyanceDashboardLogin sessionInfoLoader;
   private final JPanel cardPanel;
   /**
    * Tab selection state, starting at false. The subscription in the constructor drops repeated
    * values, so only real transitions reach onActiveChanged.
    */
   private final BehaviorSubject<Boolean> activeSubject = BehaviorSubject.create(false);
   /**
    * Reloads done since the last load(). load() resets it and onFailLoadingFrame increments it.
    */
   int loadAttempts = 0;
   /**
    * Holds the epoch millis of the last deactivation, not of the last load; shouldReload measures
    * the refresh interval from it.
    */
   private long lastRefreshTime = 0;// last refresh time
   /**
    * Decides which card is shown and whether reload requests are ignored; only setLoadState
    * changes it.
    */
   private LoadState loadState = LoadState.NOT_LOADED;

   ClairvoyanceDashboardComponent(ClairvoyanceDashboardService1 service, String url,
      int refreshMinutes, long delayMillis, boolean loadOnStartup) {

      log = PrefixLogger.createWithName("ClairvoyanceDashboardComponent");
      this.refreshMinutes = refreshMinutes;
      this.delayMillis = delayMillis;

      sessionInfoLoader = new ClairvoyanceDashboardLogin(service, log);

      this.url = url;
      browser = new BrowserComponent("Clairvoyance Dashboard", Viewer.Util.Log.isDebugEnabled(), false);
      // Registered before the optional load() below so the first load's frame events are seen.
      browser.addLoadListener(createLoadListenerFactory());

      cardPanel = buildCardPanel();
      bindKeyEvents();

      // Subscribing to a BehaviorSubject delivers its current false at once, so
      // onActiveChanged(false) runs here and sets lastRefreshTime to construction time.
      activeSubject.distinctUntilChanged().subscribe((Boolean active) -> onActiveChanged(active));

      // Without a startup load, the first activation loads because the state is still NOT_LOADED.
      if (loadOnStartup) {
         load();
      }
   }

   JComponent getComponent() {
      return cardPanel;
   }

   void destroy() {
      browser.destroy();
   }

   void activate() {
      activeSubject.onNext(true);
   }

   void deactivate() {
      activeSubject.onNext(false);
   }

   /**
    * On activation it reloads only when shouldReload allows it. On deactivation it stamps the time
    * the refresh interval is counted from.
    */
   private void onActiveChanged(boolean active) {
      if (active) {
         log.printTrace("Activated, check if need to reload");
         if (shouldReload()) {
            load();
         }
      } else {
         lastRefreshTime = System.currentTimeMillis();
         log.printTrace("Deactivated, reset the last refresh time");
      }
   }

   private JPanel buildCardPanel() {
      JPanel panel = new JPanel(new CardLayout());
      panel.setOpaque(false);
      panel.add(browser.getComponent(), DASHBOARD_CARD);
      panel.add(createMessageLabel(ClairvoyanceDashboardMessages.getMessage("error.message"),
         DesktopUtilitiesGuiCache.loadImage("warning.png")), ERROR_CARD);
      panel.add(createMessageLabel(ClairvoyanceDashboardMessages.getMessage("loading.message"), null),
         LOADING_CARD);
      return panel;
   }

   /**
    * Shows the loading card and resets the retry count, then fetches session info on a background
    * thread. The invoker runs both handlers on the event thread: onSessionInfo starts the browser
    * load and onTokenFailed shows the error card.
    */
   private void load() {
      log.printTrace("Loading the dashboard");
      setLoadState(LoadState.LOADING);
      loadAttempts = 0;
      CallableUtilities.<ClairvoyanceDashboardSessionInfo>executeAsync(() -> sessionInfoLoader.loginWithRetry())
         .onSuccess(this::onSessionInfo)
         .onException(this::onTokenFailed)
         .setInvoker(Invoker.EVENT_THREAD_INVOKER);
   }

   /**
    * @return true if the current dashboard session should be refreshed.
    */
   private boolean shouldReload() {
      // Always load content if it has not been loaded or the last load failed
      if ((loadState == LoadState.NOT_LOADED) || (loadState == LoadState.LOAD_FAILED)) {
         return true;
      }

      // if the dashboard is already loading content it should not be reloaded
      if (isLoading()) {
         return false;
      }

      // If fewer than refresh minutes have passed since the dashboard was last deactivated there is no need to
      // reload the dashboard.
      if ((System.currentTimeMillis() - lastRefreshTime) <
         (TimeUnit.MILLISECONDS.convert(refreshMinutes, TimeUnit.MINUTES))) {
         log.printTrace("Dashboard refresh request ignored, last refresh was less than: [" + refreshMinutes
            + "] minutes");
         return false;
      }

      // none of the above conditions disqualify the load so we allow for the dashboard to simply be reloaded
      return true;
   }

   // Handlers

   private void onTokenFailed(Throwable exception) {
      log.printError("Failed to get the login token");
      setLoadState(LoadState.LOAD_FAILED);
   }

   /**
    * Adds the role list and login token as query parameters to the configured base URL, then
    * starts the browser load. The loading card stays up until the frame listener changes the
    * state.
    */
   private void onSessionInfo(ClairvoyanceDashboardSessionInfo info) {
      UriBuilder builder = new UriBuilder(url, null);
      builder.addParameter("userRole", joinRoles(info));
      builder.addParameter("yellowfinToken", info.getLoginToken());

      String uriString = builder.getUriString();
      log.printTrace("Loading the url in the jxbrowser");
      browser.loadUrl(uriString);
   }

   /**
    * Joins the names of the user's roles together with a , separating each one.
    *
    * @param info The user's session info.
    * @return A comma delimited list of user roles.
    */
   private String joinRoles(ClairvoyanceDashboardSessionInfo info) {
      // Example: roles named A and B give "A,B".
      return StringJoin.listJoin(info.getRoles()
         .stream()
         .map(TypeSafeEnum::getName)
         .collect(Collectors.toList()), ",");
   }


   // Setup
   private void bindKeyEvents() {
      // F5 is watched on both the browser and the card panel, so the key is seen whichever of them
      // receives it.
      browser.getKeyEvents()
         .filter(event -> event.getID() == KeyEvent.KEY_PRESSED)
         .filter(event -> event.getKeyCode() == KeyEvent.VK_F5)
         .subscribeOn(SwingScheduler.getInstance())
         .subscribe(event -> onRefreshRequested());

      SwingObservable.fromKeyEvents(cardPanel)
         .filter(event -> event.getID() == KeyEvent.KEY_PRESSED)
         .filter(event -> event.getKeyCode() == KeyEvent.VK_F5)
         .subscribeOn(SwingScheduler.getInstance())
         .subscribe(event -> onRefreshRequested());
   }

   private void onRefreshRequested() {
      log.printTrace("Refresh button (F5) pressed");
      // A running load makes the key do nothing, but unlike activation this ignores the refresh
      // interval.
      if (isLoading()) {
         return;
      }
      load();
   }

   // Listener

   private BrowserComponent.LoadListenerFactory createLoadListenerFactory() {
      return browser -> new LoadAdapter() {

         @Override
         public void onFailLoadingFrame(FailLoadingEvent event) {
            log.printTrace("onFailLoadingFrame: " + event);
            NetError errorCode = event.getErrorCode();
            // Any frame failure counts an attempt and reloads. Only after 5 attempts does a
            // frame failure, main or not, end in LOAD_FAILED.
            if (loadAttempts >= MAX_LOAD_RETRIES) {
               log.printTrace("Frame has failed loading: " + errorCode);
               // Example: while the count is 0 to 4 each failure reloads and counts up, giving
               // five reloads; the sixth failure finds 5 and shows the error card through the
               // event thread.
               EventQueueUtilities.invokeNowOrLater(() -> setLoadState(LoadState.LOAD_FAILED));
            } else {
               log.printTrace(String.format("Loading productivity tab has failed. Retrying %d of %d",
                  loadAttempts + 1, MAX_LOAD_RETRIES));
               loadAttempts++;
               browser.reload();
            }
         }

         @Override
         public void onFinishLoadingFrame(FinishLoadingEvent event) {
            log.printTrace("onFinishLoadingFrame: " + event);
            // Each finished frame schedules its own timer. After delayMillis (2000 ms by the
            // settings default) it switches to the dashboard card on the event thread.
            new Timer().schedule(new TimerTask() {
               @Override
               public void run() {
                  EventQueueUtilities.invokeNowOrLater(() -> setLoadState(LoadState.LOAD_SUCCEDED));
               }
            }, delayMillis);
         }

         @Override
         public void onDocumentLoadedInFrame(FrameLoadEvent event) {
            log.printTrace("onDocumentLoadedInFrame: " + event);
         }

         @Override
         public void onDocumentLoadedInMainFrame(LoadEvent event) {
            log.printTrace("onDocumentLoadedInMainFrame: " + event);
         }
      };
   }

   // Helper Methods

   private static JLabel createMessageLabel(String message, Icon icon) {
      // Centres the text and the optional icon; a null icon gives a text-only label, as used for
      // the loading card.
      JLabel label = new JLabel(message, icon, SwingConstants.CENTER);
      label.setIconTextGap(10);
      label.setFont(FontConstants.LARGE_FONT.deriveFont(Font.BOLD));
      return label;
   }

   /**
    * Also logs an ignored refresh whenever it returns true, including when called from
    * shouldReload.
    */
   private boolean isLoading() {
      if (loadState == LoadState.LOADING) {
         log.printTrace("Dashboard refresh request ignored, currently loading");
         return true;
      } else {
         return false;
      }
   }

   private void setLoadState(LoadState loadState) {
      this.loadState = loadState;
      CardLayout layout = (CardLayout) cardPanel.getLayout();

      String key;
      Cursor cursor = Cursor.getDefaultCursor();
      // NOT_LOADED is only the initial value and no caller passes it, so it would reach the
      // default branch and throw. Only LOADING sets the wait cursor; other states restore the
      // default cursor.
      switch (loadState) {
         case LOADING:
            key = LOADING_CARD;
            cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
            break;
         case LOAD_SUCCEDED:
            key = DASHBOARD_CARD;
            break;
         case LOAD_FAILED:
            key = ERROR_CARD;
            break;
         default:
            throw new IllegalArgumentException("Invalid state " + loadState);
      }

      log.printTrace("Update UI with " + key);
      layout.show(cardPanel, key);
      cardPanel.setCursor(cursor);
   }

   enum LoadState {
      NOT_LOADED, LOADING, LOAD_SUCCEDED, LOAD_FAILED
   }
}
