/*
 * Registers two anonymous Event implementations as beans, giving the tests the ids start and stop
 * with the names Start and Stop.
 */
package cz.renvatro.uas;

import cz.renvatro.uas.es.event.Event;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Two events for the tests, registered as the program expects: Spring beans implementing Event.
 */
@Configuration
public class TestEvents {

    @Bean
    public Event startEvent() {
        return event("start", "Start");
    }

    @Bean
    public Event stopEvent() {
        return event("stop", "Stop");
    }

    /**
     * The anonymous class captures both parameters, so each bean keeps returning the values it was
     * built with.
     */
    private static Event event(String id, String name) {
        return new Event() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getName() {
                return name;
            }
        };
    }
}
