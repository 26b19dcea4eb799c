/*
 * Keeps a list of protocol repository listeners and notifies them about one wrapped protocol at a
 * time, choosing the event kind from whether that protocol is private or public. Every fire method
 * funnels into fireEvent, which snapshots the listeners on the calling thread and delivers the
 * event later on the Swing event dispatch thread, in registration order. The list is a plain
 * ArrayList with no locking.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.google.common.collect.Lists;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

class AlmProtocolRepositoryEventDispatcher {

  private final List<ProtocolItemRepositoryListener<SequenceProtocolDefinitionWrapper>> mListeners;

  public AlmProtocolRepositoryEventDispatcher() {
    mListeners = new ArrayList<>();
  }

  public void addListener(ProtocolItemRepositoryListener<SequenceProtocolDefinitionWrapper> listener) {
    // Duplicates are not rejected, so a listener added twice is notified twice per event until it
    // has been removed twice.
    mListeners.add(listener);
  }

  public void removeListener(ProtocolItemRepositoryListener<SequenceProtocolDefinitionWrapper> listener) {
    mListeners.remove(listener);
  }

  public void fireEvent(SequenceProtocolDefinitionWrapper toSend, ProtocolItemRepositoryEvent event) {
    // The copy is taken before queuing, so listeners added or removed after this call do not
    // change who receives this event, and a listener that removes itself during delivery does not
    // disturb the iteration.
    ArrayList<ProtocolItemRepositoryListener<SequenceProtocolDefinitionWrapper>> listenerCopy =
        Lists.newArrayList(mListeners);
    SwingUtilities.invokeLater(() -> listenerCopy.forEach(listener -> listener.itemChanged(toSend, event)));
  }

  public void firePromotedEvent(SequenceProtocolDefinitionWrapper toSend) {
    fireEvent(toSend, ProtocolItemRepositoryEvent.PRIVATE_ITEM_PROMOTED);
  }

  public void fireCreatedEvent(SequenceProtocolDefinitionWrapper toSend) {
    ProtocolItemRepositoryEvent event =
        toSend.isPrivate() ? ProtocolItemRepositoryEvent.NEW_PRIVATE_ITEM : ProtocolItemRepositoryEvent.NEW_PUBLIC_ITEM;
    fireEvent(toSend, event);
  }

  public void fireUpdatedEvent(SequenceProtocolDefinitionWrapper toSend) {
    ProtocolItemRepositoryEvent event =
        toSend.isPrivate() ? ProtocolItemRepositoryEvent.PRIVATE_ITEM_CHANGED
            : ProtocolItemRepositoryEvent.PUBLIC_ITEM_CHANGED;
    fireEvent(toSend, event);
  }

  public void fireDeletedEvent(SequenceProtocolDefinitionWrapper toSend) {
    ProtocolItemRepositoryEvent event =
        toSend.isPrivate() ? ProtocolItemRepositoryEvent.PRIVATE_ITEM_DELETED
            : ProtocolItemRepositoryEvent.PUBLIC_ITEM_DELETED;
    fireEvent(toSend, event);
  }

  public void fireActiveEvent(SequenceProtocolDefinitionWrapper toSend) {
    fireEvent(toSend, ProtocolItemRepositoryEvent.ITEM_IS_ACTIVE);
  }

  public void fireInactiveEvent(SequenceProtocolDefinitionWrapper toSend) {
    fireEvent(toSend, ProtocolItemRepositoryEvent.ITEM_IS_INACTIVE);
  }

  /**
   * Picks exactly the same private or public change events as fireUpdatedEvent.
   */
  public void fireChangedEvent(SequenceProtocolDefinitionWrapper toSend) {
    ProtocolItemRepositoryEvent event =
        toSend.isPrivate() ? ProtocolItemRepositoryEvent.PRIVATE_ITEM_CHANGED
            : ProtocolItemRepositoryEvent.PUBLIC_ITEM_CHANGED;
    fireEvent(toSend, event);
  }

}
