/*
 * Builds the embedded browser component for the study-tagging web page and wires it to the tag
 * model through its event bus. The tag model, user state and study info cache are registered as
 * APIs and the de-identify property is exposed before the page URL is loaded. When the page sends
 * connectToTagModel, each tag-model event is forwarded to the page as a request. The refresh
 * command and the F5 shortcut are set up only at that point.
 */
package com.syrobex.viewer.studytagging;

import com.syrobex.jxbrowser.EventBusBrowserComponent;
import com.syrobex.jxbrowser.JxBrowserEventBus;
import com.syrobex.jxbrowser.Request;
import com.syrobex.jxbrowser.RpcCommandHandler;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.guiutilities.rx.SwingScheduler;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.studytagging.model.StudyInfoCache;
import com.syrobex.viewer.studytagging.model.TagModel;
import com.syrobex.viewer.studytagging.model.TagModelEvent;
import com.syrobex.viewer.studytagging.model.TagModelEvent.EventType;

import java.awt.event.KeyEvent;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class StudyTaggingBrowserComponent {
	/**
	 * In milliseconds: F5 presses closer together than 200 ms collapse into one refresh request,
	 * sent 200 ms after the last press.
	 */
	private static final int REFRESH_DEBOUNCE_TIME = 200;
	private static final String CONNECT_TO_TAG_MODEL = "connectToTagModel";
	private static final String REFRESH_MODEL = "refresh";
	private static final String TAG_MODEL_HANDLE_EVENT = "TagModel.handleModelEvent";

	static EventBusBrowserComponent createBrowserComponent(String baseUrl, String studyTaggingResourcePath,
		TagModel tagModel, UserState userState, StudyInfoCache studyInfoCache,
		DeIdentificationManager deIdentificationManager) {

		EventBusBrowserComponent browserComponent = new EventBusBrowserComponent(baseUrl, true, false);
		JxBrowserEventBus eventBus = browserComponent.getEventBus();

		eventBus.registerHandler(new RpcCommandHandler(CONNECT_TO_TAG_MODEL, false, () -> {
			tagModel.getModelEvents().map(StudyTaggingBrowserComponent::createRequest).subscribe(request -> {
				eventBus.sendRequest(request).subscribe(response -> {
					// The cast holds because createRequest stores the TagModelEvent as the request
					// parameter; only after the page answers a CONTENT_REPLACED event is the
					// refresh signalled finished.
					if (((TagModelEvent) request.getParameter()).mEventType == EventType.CONTENT_REPLACED) {
						TagModel.signalRefreshFinished(eventBus);
					}
				});
			});
			setupRefreshHandler(browserComponent, eventBus, tagModel);
		}));
		// All APIs and the property are registered before loadUrl below.
		eventBus.registerApi(tagModel);
		eventBus.registerApi(userState);
		eventBus.registerApi(studyInfoCache);
		eventBus.registerProperty(deIdentificationManager.getDeIdentifyProperty(), "enableDeIdentify");
		DebugUtilities.printTrace("StudyTaggingSessionState: Study De-Identification linked to Study Tag JxBrowser");

		browserComponent.loadUrl(studyTaggingResourcePath);
		return browserComponent;
	}

	private static void setupRefreshHandler(EventBusBrowserComponent browserComponent,
		final JxBrowserEventBus eventBus, final TagModel tagModel) {
		eventBus.registerHandler(new RpcCommandHandler(REFRESH_MODEL, false, () -> {
			tagModel.refresh(eventBus);
		}));

		// Keeps only key-pressed events for F5, then debounces them with emissions delivered on
		// the Swing scheduler.
		browserComponent.getKeyEvents()
			.filter(e -> {
				return e.getID() == KeyEvent.KEY_PRESSED;
			})
			.filter(e -> {
				return e.getKeyCode() == KeyEvent.VK_F5;
			})
			.debounce(REFRESH_DEBOUNCE_TIME, TimeUnit.MILLISECONDS, SwingScheduler.getInstance())
			.subscribe(e -> {
				// F5 goes through requestRefresh, whereas the page's refresh command calls refresh
				// directly.
				tagModel.requestRefresh(eventBus);
			});
	}

	private static Request createRequest(TagModelEvent tagModelEvent) {
		// Each forwarded model event gets its own random UUID as request id.
		return new Request(TAG_MODEL_HANDLE_EVENT, tagModelEvent, UUID.randomUUID().toString());
	}

}
