/*
 * Runs the scripts of every active handler registered for an event and optionally records each
 * outcome. dispatchEvent goes through the handlers one by one, executing each script with the same
 * params map, and after each attempt passes a fresh EventHandlerRun to logEventHandler, which
 * saves it with the handler and current user attached only if the handler's logging flag is TRUE.
 */
package cz.renvatro.uas.es.manager;

import cz.renvatro.uas.es.handler.EventHandler;
import cz.renvatro.uas.es.handler.EventHandlerStore;
import cz.renvatro.uas.es.run.EventHandlerRun;
import cz.renvatro.uas.es.run.EventHandlerRunStore;
import cz.renvatro.uas.exception.GeneralException;
import cz.renvatro.uas.script.ScriptExecutor;
import cz.renvatro.uas.security.UserDetails;
import cz.renvatro.uas.store.Transactional;
import cz.renvatro.uas.util.Utils;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class EventManager {
    private static final Logger log = LoggerFactory.getLogger(EventManager.class);

    private EventHandlerRunStore eventHandlerRunStore;
    private UserDetails user;
    private EventHandlerStore eventHandlerStore;
    private ScriptExecutor executor;

    public void dispatchEvent(String eventId, Map<String, Object> params) {
        List<EventHandler> list = eventHandlerStore.findByEvent(eventId);
        for (EventHandler eventHandler : list) {
            EventHandlerRun eventHandlerRun = new EventHandlerRun();

            try {
                executor.executeScript(eventHandler.getScriptType(), eventHandler.getScript(), params);
                eventHandlerRun.setSuccess(true);
            } catch (GeneralException e) {
                log.warn("Cannot execute eventHandler " + eventHandler.getId() + " script type " + eventHandler.getScriptType());
                eventHandlerRun.setSuccess(false);
                eventHandlerRun.setException(e.getMessage());
            } finally {
                this.logEventHandler(eventHandler, eventHandlerRun);
            }
        }
    }

    @Transactional
    protected void logEventHandler(EventHandler eventHandler, EventHandlerRun eventHandlerRun) {
        // Null or FALSE both skip persistence, so unlogged runs are simply discarded.
        if (!Boolean.TRUE.equals(eventHandler.getLogging())) {
            return;
        }

        eventHandlerRun.setEventHandler(eventHandler);

        // Unwrapping can yield null; the run is then saved without a user id.
        UserDetails unwrappedUser = Utils.unwrap(user);
        if (unwrappedUser != null) {
            eventHandlerRun.setUserId(unwrappedUser.getId());
        }

        eventHandlerRunStore.save(eventHandlerRun);
    }

    @Inject
    public void setEventHandlerRunStore(EventHandlerRunStore eventHandlerRunStore) {
        this.eventHandlerRunStore = eventHandlerRunStore;
    }

    @Inject
    public void setUserDetails(UserDetails userDetails) {
        this.user = userDetails;
    }

    @Inject
    public void setEventHandlerStore(EventHandlerStore eventHandlerStore) {
        this.eventHandlerStore = eventHandlerStore;
    }

    @Inject
    public void setExecutor(ScriptExecutor executor) {
        this.executor = executor;
    }
}
