/*
 * JPA queries over handler runs, each limited to one handler's id. It either fetches a single run
 * by id or returns a counted page sorted by creation time, newest first.
 */
package cz.renvatro.uas.es.run;

import com.querydsl.jpa.impl.JPAQuery;

import cz.renvatro.uas.index.dto.Params;
import cz.renvatro.uas.index.dto.Result;
import cz.renvatro.uas.store.JPAStore;

import org.springframework.stereotype.Repository;

@Repository
public class EventHandlerRunStore extends JPAStore<EventHandlerRun, QEventHandlerRun> {

    public EventHandlerRunStore() {
        super(EventHandlerRun.class, QEventHandlerRun.class);
    }

    /**
     * The run with that id, when it is a run of that handler.
     */
    public EventHandlerRun find(String eventHandlerId, String runId) {
        // fetchOne gives null when no row matches, and that includes a run that exists under
        // another handler.
        return query()
                .where(qObject().id.eq(runId))
                .where(qObject().eventHandler.id.eq(eventHandlerId))
                .fetchOne();
    }

    /**
     * One page of the handler's runs, newest first.
     */
    public Result<EventHandlerRun> findAll(String eventHandlerId, Params params) {
        JPAQuery<EventHandlerRun> query = query().where(qObject().eventHandler.id.eq(eventHandlerId));
        // The count is taken before ordering and paging, so it covers every run of the handler.
        // For example, page 2 with pageSize 20 skips 40 rows and returns at most 20.
        long count = query.fetchCount();
        return new Result<>(query.orderBy(qObject().created.desc())
                .offset((long) params.getPage() * params.getPageSize())
                .limit(params.getPageSize())
                .fetch(), count);
    }
}
