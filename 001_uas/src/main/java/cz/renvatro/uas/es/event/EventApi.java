/*
 * Exposes the registered events over HTTP: a GET on /api/es/events returns whatever list the
 * injected Events service currently holds, already wrapped read-only by that service.
 */
package cz.renvatro.uas.es.event;

import java.util.List;

import javax.inject.Inject;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/es/events")
public class EventApi {
    private Events events;

    @RequestMapping(method = RequestMethod.GET)
    public List<Event> list() {
        return events.getEvents();
    }

    @Inject
    public void setEvents(Events events) {
        this.events = events;
    }
}
