/*
 * Contract for an event kind: an identifier used for matching, plus a display name.
 */
package cz.renvatro.uas.es.event;

public interface Event {
    String getId();

    String getName();
}
