/*
 * Builds the TemplateModifier objects that DefaultPreferenceItemRepository.modifyTemplate applies
 * to a fetched roaming template, together with the default id generator and the exception mapping
 * used by the repository's public methods. Each modifier reads and changes items only through the
 * serializer passed to it, so a retry after a server conflict works on the newly fetched content.
 */
package com.syrobex.preferences.persistence;

import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.PreferenceItemIdGenerator;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.TemplateModifier;
import com.syrobex.preferences.persistence.exception.MaxAttemptsReachedException;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryException;

import java.util.UUID;

class DefaultPreferenceItemRepositoryUtils
{
    /**
     * Creates an item under a newly generated id and reports it through objResult[0], a
     * one-element array used as an out-parameter.
     */
    static <T> TemplateModifier<T> createNewItemModifier(
        final PreferenceItemIdGenerator<T> generator, final T preferenceItem,
                                                          final PersistentPreferenceItem<T>[] objResult)
    {
        return new TemplateModifier<T>()
            {
                @Override
                public void modify(PreferenceItemSerializer<T> serializer)
                    throws PersistentPreferenceItemConflictException
                {
                    // Generates a new id on each run, so a retried attempt writes under a
                    // different id and overwrites objResult[0].
                    PersistentPreferenceItemId id = generateId(generator, serializer, preferenceItem);
                    // Refuses to overwrite content already stored in the template under that id.
                    if (serializer.getPreferenceItem(id) != null)
                    {
                        throw new PersistentPreferenceItemConflictException(
                            "PersistencePreferenceItem already exists for this id: " + id);
                    }

                    serializer.setPreferenceItemContent(id, preferenceItem);
                    objResult[0] = new PersistentPreferenceItem<T>(preferenceItem, id);
                }
            };
    }

    static <T> TemplateModifier<T> createDeleteItemModifer(
        final PersistentPreferenceItem<T> oldPrefItem)
    {
        return new TemplateModifier<T>()
        {
            @Override
            public void modify(PreferenceItemSerializer<T> serializer)
            {
                // Removes by id alone; the content is not compared with what the caller last saw.
                PersistentPreferenceItemId persistentPreferenceItemId = oldPrefItem.getId();
                serializer.removePreferenceItemContent(persistentPreferenceItemId);
            }
        };
    }

    static <T> PreferenceItemIdGenerator<T> createDefaultIdGenerator()
    {
        return new PreferenceItemIdGenerator<T>()
        {
            @Override
            public String generateNewId(T preferenceItem)
            {
                // Ignores the item and returns a random UUID string, so two equal items get
                // different ids.
                return UUID.randomUUID().toString();
            }
        };
    }

    static <T> TemplateModifier<T> createUpdateModifier(
        final PreferenceItemComparator<T> dataComparator,
        final PersistentPreferenceItem<T> newPreferenceItem,
        final PersistentPreferenceItem<T> oldPreferenceItem)
    {
        return new TemplateModifier<T>()
        {
            @Override
            public void modify(PreferenceItemSerializer<T> serializer)
                throws PersistentPreferenceItemConflictException
            {
                // Reads the current content from the template being modified, not from the local
                // copy.
                final T oldItem = serializer.getPreferenceItem(newPreferenceItem.getId());

                // A missing item, e.g. one deleted by another client, is a conflict with no item
                // attached.
                if (oldItem == null)
                {
                    throw new PersistentPreferenceItemConflictException();
                }

                // When the template content no longer equals what the caller last read, the
                // conflict carries the current template item so the caller can see what changed.
                if (!dataComparator.equalItems(oldPreferenceItem.getContent(), oldItem))
                {
                    PersistentPreferenceItem<T> conflicting =
                        new PersistentPreferenceItem<T>(oldItem, newPreferenceItem.getId());
                    throw new PersistentPreferenceItemConflictException(conflicting);
                }

                serializer
                    .setPreferenceItemContent(newPreferenceItem.getId(),
                        newPreferenceItem.getContent());
            }
        };
    }

    static <T> PersistentPreferenceItemId generateId(final PreferenceItemIdGenerator<T> generator,
                                                      final PreferenceItemSerializer<?> serializer,
                                                      final T preferenceItem)
    {
        // Wraps the generator's string as an id.
        final String idAsString = generator.generateNewId(preferenceItem);
        return new PersistentPreferenceItemId(idAsString);
    }

    /**
     * Lets a batch repository run its modifiers through the repository's retry logic without
     * depending on the repository class.
     */
    static interface TemplateModifierExecutor<T>
    {
        void modifyTemplate(TemplateModifier<T> templateModifier)
            throws PreferenceItemRepositoryException;
    }

    static void rethrowException(PreferenceItemRepositoryException e)
        throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException,
        IllegalStateException
    {
        // Always throws: the two declared types keep their type, and anything else, e.g. a
        // conflict exception that reaches here, becomes IllegalStateException.
        if (e instanceof PreferenceItemRepositoryCommunicationException)
        {
            throw (PreferenceItemRepositoryCommunicationException)e;
        }
        else if (e instanceof MaxAttemptsReachedException)
        {
            throw (MaxAttemptsReachedException)e;
        }
        else
        {
            throw new IllegalStateException("UnexpectedException", e);
        }
    }
}
