/*
 * Shows the stored server bookmarks, followed by fixed extra rows, in a LoginTable and keeps the
 * table in step with the launcher store. The constructor registers a store listener and a
 * ServerEntryEvent listener, then loads, saves and shows the resolved list. Every later change
 * goes through updateItems, which rebuilds the rows while trying to keep the selection. Selecting
 * a bookmark that has credentials fills the shared login fields from it.
 */
package com.syrobex.viewer.launcher;

import GuiUtilities.Event.EventListener;

import MelvaVo.LoginInputHolder;
import MelvaVo.LoginTable;
import MelvaVo.ViewerPreferencesStore;

import Viewer.Preferences.PreferencesManager;
import Viewer.Util.ExceptionDispatcher;
import Viewer.Util.Log;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BookmarkPanel
{
	private static final int unitIncrement = 40;

	/**
	 * Fetched once when the class loads, so every panel shares this one store.
	 */
	private static ViewerPreferencesStore bookmarkStore = PreferencesManager.getInstance().getLauncher();

	final LoginTable table;
	private final ServerListListener storeListener;
	private final EventListener eventListener;
	private final List<OfflineEntry> extraItems;
	private boolean empty;
	private boolean noServers;
	final LoginInputHolder loginFields;

	public BookmarkPanel(URL baseUrl, List<OfflineEntry> extraItems,
			final LoginInputHolder loginFields)
	{
		// Must be assigned before createTable, which hands loginFields to the new LoginTable; in
		// the other order the table would get null.
		this.loginFields = loginFields;
		this.table = createTable(baseUrl);
		// The copy is made before loadBookmarks because updateItems appends extraItems, and later
		// changes to the caller's list don't reach the panel.
		this.extraItems = Collections.unmodifiableList(new ArrayList<OfflineEntry>(extraItems));
		this.storeListener = createStoreListener();
		bookmarkStore.addListener(storeListener);
		this.eventListener = createEventListener();
		ExceptionDispatcher.getInstance().addListener(ServerEntryEvent.class, eventListener);
		loadBookmarks(baseUrl);
	}

	private void loadBookmarks(URL baseUrl)
	{
		List<ServerEntry> items = BookmarkManager.withBookmark(BookmarkManager.resolveBookmark(baseUrl, bookmarkStore));
		bookmarkStore.saveBookmarks(items, true);
		updateItems(items);
	}

	public JComponent getComponent()
	{
		return createScrollPane(table);
	}

	public void unregister()
	{
		bookmarkStore.removeListener(storeListener);
	}

	public boolean isEmpty()
	{
		return empty;
	}

	/**
	 * True when no server is bookmarked, whatever other rows the table shows.
	 */
	public boolean hasNoServers()
	{
		return noServers;
	}

	public Object getSelectedItem()
	{
		return table.getSelectedValue();
	}

	public void setSelectedItem(Object item)
	{
		table.selectRow(item);
	}

	private static JScrollPane createScrollPane(LoginTable table)
	{
		JScrollPane pane = ViewerComponents.createScrollPane(table);
		pane.setBorder(BorderFactory.createEmptyBorder());
		// A unit step scrolls 40 and a block step 80.
		pane.getVerticalScrollBar().setUnitIncrement(unitIncrement);
		pane.getVerticalScrollBar().setBlockIncrement(unitIncrement * 2);

		return pane;
	}

	private LoginTable createTable(URL baseUrl)
	{
		LoginTable table = new LoginTable(loginFields);
		table.setFocusable(false);
		table.getSelectionModel().addListSelectionListener(createSelectionListener());

		return table;
	}

	private ListSelectionListener createSelectionListener()
	{
		return new ListSelectionListener()
		{
			@Override public void valueChanged(ListSelectionEvent event)
			{
				table.refreshSelectedRow();
				Object selectedItem = getSelectedItem();
				// Offline rows and bookmarks without credentials leave the login fields untouched.
				// Otherwise the description fills the username field and getUsername fills the
				// password field.
				if (selectedItem instanceof ServerEntry)
				{
					ServerEntry entry = (ServerEntry) selectedItem;
					if (entry.hasCredentials())
					{
						loginFields.getUsernameField().setText(entry.getDescription());
						loginFields.getPasswordField().setText(entry.getUsername());
						loginFields.getUsernameField().hidePopup();
					}
				}
			}
		};
	}

	private void updateItems(List<ServerEntry> items)
	{
		Object previouslySelected = table.getSelectedValue();
		List<Object> updatedItems = new ArrayList<Object>(items);
		updatedItems.addAll(extraItems);
		// empty counts all rows, noServers only bookmarks. For example, one extra row and no
		// bookmarks gives empty false and noServers true.
		empty = updatedItems.size() == 0;
		noServers = items.isEmpty();
		table.setRows(updatedItems);
		// A lone row is always selected. Otherwise the old selection is kept only if an equal row
		// is still present; if not, any cell edit is stopped instead.
		if (updatedItems.size() == 1)
			previouslySelected = updatedItems.get(0);
		if (previouslySelected != null && updatedItems.contains(previouslySelected))
			table.selectRow(previouslySelected);
		else
			table.stopEditing();

		table.repaint();
	}

	private ServerListListener createStoreListener()
	{
		return new ServerListListener()
		{
			@Override public void onServerListChanged(List<ServerEntry> items)
			{
				updateItems(items);
			}
		};
	}

	private EventListener createEventListener()
	{
		return new EventListener()
		{
			@Override public void eventReceived(EventObject event)
			{
				if (!(event instanceof ServerEntryEvent))
					return;
				ServerEntryEvent entryEvent = (ServerEntryEvent) event;
				setSelectedItem(entryEvent.getEntry());
				// If selectRow didn't land on the entry, the rows are rebuilt from the store via
				// withBookmark(null), which adds no entry of its own, and selection is tried once
				// more.
				if (getSelectedItem() == null || !getSelectedItem().equals(entryEvent.getEntry()))
				{
					updateItems(BookmarkManager.withBookmark(null));
					setSelectedItem(entryEvent.getEntry());
				}
			}
		};
	}

	public void setEnabled(boolean enabled)
	{
		table.setEnabled(enabled);
	}

	public void addSelectionListener(ListSelectionListener listener)
	{
		table.getSelectionModel().addListSelectionListener(listener);
	}

	boolean editPasswordCell(ConnectionInfo connectionInfo) {
		// Works on the row being edited. The controller is installed as that row's editor, with
		// its rules HTML, only when the password service is available, and the return value
		// reports that.
		int selectedRow = table.getEditingRow();
		PasswordChangeController controller = new PasswordChangeController(connectionInfo, table, selectedRow);
		boolean serviceAvailable = controller.isServiceAvailable();
		if (serviceAvailable) {
			Log.trace("Password service available");
			table.putRowEditor(selectedRow, controller, controller.getRulesHtml());
		} else {
			Log.trace("Password service not available");
		}
		return serviceAvailable;
	}
}
