/*
 * Keeps each owned entity both in JPA and as an index document of type U. save and delete write
 * the database first, then update the index and refresh it. findAll goes the other way: it asks
 * the index for one page of matching ids and the total count, then loads those entities from JPA.
 * The index is created with its mapping after injection when it is absent.
 */
package cz.renvatro.uas.index;

import com.querydsl.core.types.dsl.EntityPathBase;

import cz.renvatro.uas.domain.OwnedObject;
import cz.renvatro.uas.index.dto.Params;
import cz.renvatro.uas.index.dto.Result;
import cz.renvatro.uas.rest.data.DataAdapter;
import cz.renvatro.uas.store.JPAStore;

import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.elasticsearch.core.ElasticsearchOperations;
import org.springframework.data.elasticsearch.core.mapping.ElasticsearchPersistentEntity;
import org.springframework.data.elasticsearch.core.query.IndexQueryBuilder;
import org.springframework.data.elasticsearch.core.query.NativeSearchQueryBuilder;
import org.springframework.data.elasticsearch.core.query.SearchQuery;

/**
 * JPA store that keeps a search index copy (type U) of its entities and lists them through the
 * index.
 */
public abstract class IndexedOwnedStore<T extends OwnedObject, Q extends EntityPathBase<T>, U extends IndexedOwnedObject>
        extends JPAStore<T, Q> implements DataAdapter<T> {

    /**
     * Document class whose annotations give the index name and type. It is also instantiated by
     * reflection, so it needs a public no-argument constructor.
     */
    protected final Class<U> indexType;

    protected ElasticsearchOperations elasticsearch;

    protected IndexedOwnedStore(Class<T> type, Class<Q> qType, Class<U> indexType) {
        super(type, qType);
        this.indexType = indexType;
    }

    /**
     * Creates the index with its settings and mapping when it does not exist.
     */
    @PostConstruct
    public void createIndex() {
        // Runs once per store after injection; an index that already exists keeps its current
        // mapping.
        if (!elasticsearch.indexExists(indexType)) {
            elasticsearch.createIndex(indexType);
            elasticsearch.putMapping(indexType);
        }
    }

    public U toIndexObject(T obj) {
        U indexed;
        try {
            // A missing or inaccessible no-argument constructor on U ends up as an
            // IllegalStateException.
            indexed = indexType.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        indexed.setId(obj.getId());
        indexed.setName(obj.getName());
        indexed.setOrder(obj.getOrder());
        indexed.setActive(obj.getActive());
        indexed.setAuthorId(obj.getAuthorId());
        indexed.setTenantId(obj.getTenantId());
        // Instants become Dates to fit the document fields, and null stays null.
        indexed.setCreated(obj.getCreated() != null ? Date.from(obj.getCreated()) : null);
        indexed.setUpdated(obj.getUpdated() != null ? Date.from(obj.getUpdated()) : null);
        return indexed;
    }

    @Override
    public T save(T entity) {
        T saved = super.save(entity);
        // The returned entity is indexed under its own id, so saving it again replaces the earlier
        // document.
        elasticsearch.index(new IndexQueryBuilder().withId(saved.getId()).withObject(toIndexObject(saved)).build());
        // Refreshing after each write makes the change visible to the next findAll at once.
        elasticsearch.refresh(indexType);
        return saved;
    }

    @Override
    public void delete(String id) {
        super.delete(id);
        elasticsearch.delete(indexType, id);
        elasticsearch.refresh(indexType);
    }

    /**
     * Asks the index for one page of ids (equality filters, sort) and loads their entities.
     */
    @Override
    public Result<T> findAll(Params params) {
        BoolQueryBuilder query = QueryBuilders.boolQuery();
        // Each filter entry becomes a term filter on the index field of that name, and all of them
        // must match. For example, filter[active]=true keeps only documents whose active field is
        // true. An empty map matches every document.
        params.getFilter().forEach((field, value) -> query.filter(QueryBuilders.termQuery(field, value)));

        ElasticsearchPersistentEntity<U> entity = elasticsearch.getPersistentEntityFor(indexType);
        NativeSearchQueryBuilder builder = new NativeSearchQueryBuilder().withQuery(query)
                .withIndices(entity.getIndexName()).withTypes(entity.getIndexType());
        // With a sort field, order must parse as a Sort.Direction (ASC or DESC), or fromString
        // throws. Without a sort field, no explicit ordering is requested.
        if (params.getSort() != null) {
            builder.withPageable(new PageRequest(params.getPage(), params.getPageSize(),
                    Sort.Direction.fromString(params.getOrder()), params.getSort()));
        } else {
            builder.withPageable(new PageRequest(params.getPage(), params.getPageSize()));
        }
        SearchQuery searchQuery = builder.build();

        List<String> ids = elasticsearch.queryForIds(searchQuery);
        long count = elasticsearch.count(searchQuery, indexType);
        return new Result<>(findAllInList(ids), count);
    }

    @Inject
    public void setElasticsearch(ElasticsearchOperations elasticsearch) {
        this.elasticsearch = elasticsearch;
    }
}
