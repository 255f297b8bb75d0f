/*
 * Data access for EventHandler, built on IndexedOwnedStore with its Querydsl type and search-index
 * document class. It adds the handler's own fields to the index copy and looks up the active
 * handlers for an event.
 */
package cz.renvatro.uas.es.handler;

import cz.renvatro.uas.index.IndexedOwnedStore;
import cz.renvatro.uas.util.Utils;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class EventHandlerStore extends IndexedOwnedStore<EventHandler, QEventHandler, IndexedEventHandler> {

    public EventHandlerStore() {
        super(EventHandler.class, QEventHandler.class, IndexedEventHandler.class);
    }

    @Override
    public IndexedEventHandler toIndexObject(EventHandler obj) {
        IndexedEventHandler indexed = super.toIndexObject(obj);

        indexed.setScriptType(Utils.toLabeledReference(obj.getScriptType()));
        indexed.setEvent(obj.getEvent());
        indexed.setLogging(obj.getLogging());

        return indexed;
    }

    public List<EventHandler> findByEvent(String eventId) {
        QEventHandler eventHandler = qObject();
        // Fetches only the ids of active handlers bound to the event, then loads the full entities
        // through findAllInList; an event with no handlers yields an empty id list.
        List<String> ids = query()
                .select(eventHandler.id)
                .where(eventHandler.event.eq(eventId))
                .where(eventHandler.active.eq(true))
                .fetch();
        return findAllInList(ids);
    }
}
