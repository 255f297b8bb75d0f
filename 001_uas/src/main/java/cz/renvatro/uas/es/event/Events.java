package cz.renvatro.uas.es.event;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Component for UAS application defining and providing list of events.
 * Event can be added by creating Spring beans implementing {@link Event} <b>interface</b>.
 */
@Service
public class Events {
    private List<Event> events = Collections.emptyList();

    public List<Event> getEvents() {
        return Collections.unmodifiableList(events);
    }

    /**
     * Returns the first event whose id equals eventId, or null when none does. A null eventId
     * matches an event with a null id.
     */
    public Event getEvent(String eventId) {
        return events.stream()
                .filter(event -> Objects.equals(event.getId(), eventId))
                .findFirst()
                .orElse(null);
    }

    public boolean isValid(String eventId) {
        return events.stream()
                .map(Event::getId)
                .anyMatch(id -> Objects.equals(id, eventId));
    }

    /**
     * Injection is optional, so with no Event beans the empty default list stays in place.
     */
    @Autowired(required = false)
    public void setEvents(List<Event> events) {
        // A null list falls back to an empty one, so lookups never dereference null.
        this.events = events != null ? events : Collections.emptyList();
    }
}
