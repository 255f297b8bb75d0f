/*
 * Service that passes run lookups straight to EventHandlerRunStore without adding checks. The
 * store must be injected before either method is called.
 */
package cz.renvatro.uas.es.run;

import cz.renvatro.uas.index.dto.Params;
import cz.renvatro.uas.index.dto.Result;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class EventhandlerRunService {

    private EventHandlerRunStore store;

    /**
     * The run, or null when it is none of that handler's.
     */
    public EventHandlerRun find(String eventHandlerId, String runId) {
        return store.find(eventHandlerId, runId);
    }

    public Result<EventHandlerRun> findAll(String eventHandlerId, Params params) {
        // Returns the store's page together with the total count of the handler's runs.
        return store.findAll(eventHandlerId, params);
    }

    @Inject
    public void setStore(EventHandlerRunStore store) {
        this.store = store;
    }
}
