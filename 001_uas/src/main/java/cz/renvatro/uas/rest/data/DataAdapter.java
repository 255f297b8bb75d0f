package cz.renvatro.uas.rest.data;

import cz.renvatro.uas.index.dto.Params;
import cz.renvatro.uas.index.dto.Result;

/**
 * Data access that a {@link cz.renvatro.uas.rest.GeneralApi} works through.
 */
public interface DataAdapter<T> {

    T find(String id);

    Result<T> findAll(Params params);

    T save(T entity);

    void delete(String id);

    /**
     * Entity class, used in MissingObject messages.
     */
    Class<T> getType();
}
