/*
 * Forwards each DataAdapter operation to the adapter returned by getDelegate, so an implementer
 * supplies only that method and overrides just the calls it changes.
 */
package cz.renvatro.uas.rest.data;

import cz.renvatro.uas.index.dto.Params;
import cz.renvatro.uas.index.dto.Result;

/**
 * Adapter that passes every call to its delegate unless it overrides it.
 */
public interface DictionaryDelegateAdapter<T> extends DataAdapter<T> {

    /**
     * Called anew for every forwarded operation, so an implementation may return a different
     * delegate between calls.
     */
    DataAdapter<T> getDelegate();

    @Override
    default T find(String id) {
        return getDelegate().find(id);
    }

    @Override
    default Result<T> findAll(Params params) {
        return getDelegate().findAll(params);
    }

    @Override
    default T save(T entity) {
        return getDelegate().save(entity);
    }

    @Override
    default void delete(String id) {
        getDelegate().delete(id);
    }

    @Override
    default Class<T> getType() {
        return getDelegate().getType();
    }
}
