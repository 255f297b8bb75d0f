/*
 * Base for entity stores that read through Querydsl queries from an injected JPAQueryFactory and
 * write through the JPA EntityManager, with every method in a Spring transaction through the
 * class-level annotation. Every read goes through query(), so the filter for deleted rows is
 * applied in one place. save stamps the creation and update times before merging. The Querydsl
 * root is built reflectively in the constructor, so subclasses pass only the entity and Q classes.
 */
package cz.renvatro.uas.store;

import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.StringPath;
import com.querydsl.jpa.impl.JPAQuery;
import com.querydsl.jpa.impl.JPAQueryFactory;

import cz.renvatro.uas.domain.DatedObject;
import cz.renvatro.uas.domain.DomainObject;
import cz.renvatro.uas.exception.MissingObject;
import cz.renvatro.uas.util.Utils;

import java.time.Instant;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * Generic JPA store of entities of type T with Querydsl type Q. Deleting a {@link DatedObject}
 * only marks it deleted, and finds skip such rows.
 */
@Transactional
public abstract class JPAStore<T extends DomainObject, Q extends EntityPathBase<T>> {

    protected final Class<T> type;

    private final Q qObject;

    protected JPAQueryFactory queryFactory;

    @PersistenceContext
    protected EntityManager entityManager;

    protected JPAStore(Class<T> type, Class<Q> qType) {
        this.type = type;
        try {
            // Calls the Q class's String constructor with an alias of the lowercased simple name,
            // for example Action gives "action". A Q class without that constructor makes
            // construction fail with IllegalArgumentException.
            this.qObject = qType.getConstructor(String.class).newInstance(type.getSimpleName().toLowerCase());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Class<T> getType() {
        return type;
    }

    public Q qObject() {
        return qObject;
    }

    /**
     * Query over the stored entities, without the deleted ones.
     */
    public JPAQuery<T> query() {
        JPAQuery<T> query = queryFactory.selectFrom(qObject());
        // Decided by the class, not per row; the column is addressed by property name, so dated
        // entities need a property called deleted.
        if (DatedObject.class.isAssignableFrom(type)) {
            query.where(Expressions.dateTimePath(Instant.class, qObject(), "deleted").isNull());
        }
        return query;
    }

    public T find(String id) {
        // fetchOne yields null when no live row has the id, so a deleted row counts as absent.
        return query().where(idPath().eq(id)).fetchOne();
    }

    /**
     * Finds the entities with the given ids, in the order of the ids.
     */
    public List<T> findAllInList(List<String> ids) {
        // An empty id list returns at once without querying.
        if (ids.isEmpty()) {
            return Collections.emptyList();
        }
        // Indexes the fetched rows by id so the result can be rebuilt in the order of the request.
        Map<String, T> found = query().where(idPath().in(ids)).fetch().stream()
                .collect(Collectors.toMap(DomainObject::getId, Function.identity()));
        // Walks the requested ids, so order and repeats follow the input and ids without a live
        // row are dropped. Example: ids [b, x, a] with rows a and b give [b, a].
        return ids.stream().map(found::get).filter(Objects::nonNull).collect(Collectors.toList());
    }

    public T save(T entity) {
        if (entity instanceof DatedObject) {
            DatedObject dated = (DatedObject) entity;
            Instant now = Instant.now();
            // created is set only on the first save, so later saves keep the original time.
            if (dated.getCreated() == null) {
                dated.setCreated(now);
            }
            // updated moves on every save, including the first, so a new entity has created equal
            // to updated.
            dated.setUpdated(now);
        }
        // merge returns the managed instance, which callers should use instead of the argument.
        return entityManager.merge(entity);
    }

    public void delete(String id) {
        T entity = find(id);
        // An unknown or already deleted id throws MissingObject instead of doing nothing.
        Utils.notNull(entity, () -> new MissingObject(type, id));
        // The found entity is managed in this transaction, so the deleted stamp is written at
        // commit without an explicit save.
        if (entity instanceof DatedObject) {
            ((DatedObject) entity).setDeleted(Instant.now());
        } else {
            entityManager.remove(entity);
        }
    }

    private StringPath idPath() {
        // Built by property name, so every entity handled here needs a property called id.
        return Expressions.stringPath(qObject(), "id");
    }

    /**
     * queryFactory stays null until Spring calls this setter, so query() cannot be used during
     * construction.
     */
    @Inject
    public void setQueryFactory(JPAQueryFactory queryFactory) {
        this.queryFactory = queryFactory;
    }
}
