/*
 * Default REST handlers shared by controllers that supply a DataAdapter. list and get read through
 * the adapter, save puts the path id onto the body before saving, and delete removes by id. Each
 * handler has a PreAuthorize expression that calls back into isPublicApi and makePermission on the
 * controller, and each is marked Transactional.
 */
package cz.renvatro.uas.rest;

import cz.renvatro.uas.domain.DomainObject;
import cz.renvatro.uas.exception.MissingObject;
import cz.renvatro.uas.index.dto.Params;
import cz.renvatro.uas.index.dto.Result;
import cz.renvatro.uas.rest.data.DataAdapter;
import cz.renvatro.uas.security.authorization.Resource;
import cz.renvatro.uas.store.Transactional;
import cz.renvatro.uas.util.Utils;

import java.util.Collections;
import java.util.List;

import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * REST endpoints for listing, reading, saving and deleting objects through the adapter. Each
 * action is open when it is public, else it needs the permission of the API's {@link Resource}.
 */
public interface GeneralApi<T extends DomainObject> {

    DataAdapter<T> getAdapter();

    /**
     * Actions (READ, SAVE, DELETE) open to anyone.
     */
    default List<String> publicActions() {
        // With the default empty list, every action needs a permission.
        return Collections.emptyList();
    }

    default boolean isPublicApi(String action) {
        return publicActions().contains(action);
    }

    /**
     * The permission for the action: the {@link Resource} value, "_" and the action.
     */
    default String makePermission(String action) {
        // The implementing class must carry Resource, or findAnnotation returns null and this
        // throws a NullPointerException. For example, a Resource value "ACTION" with action READ
        // gives "ACTION_READ".
        return AnnotationUtils.findAnnotation(getClass(), Resource.class).value() + "_" + action;
    }

    @PreAuthorize("this.isPublicApi('READ') || hasAnyRole(this.makePermission('READ'))")
    @RequestMapping(method = RequestMethod.GET)
    @Transactional
    default Result<T> list(@ModelAttribute Params params) {
        return getAdapter().findAll(params);
    }

    @PreAuthorize("this.isPublicApi('READ') || hasAnyRole(this.makePermission('READ'))")
    @RequestMapping(value = "/{id}", method = RequestMethod.GET)
    @Transactional
    default T get(@PathVariable("id") String id) {
        T entity = getAdapter().find(id);
        // A null from the adapter is reported through MissingObject, which carries the adapter's
        // type and the requested id.
        Utils.notNull(entity, () -> new MissingObject(getAdapter().getType(), id));
        return entity;
    }

    @PreAuthorize("this.isPublicApi('SAVE') || hasAnyRole(this.makePermission('SAVE'))")
    @RequestMapping(value = "/{id}", method = RequestMethod.PUT)
    @Transactional
    default T save(@PathVariable("id") String id, @RequestBody T entity) {
        // The path id replaces any id in the body, so a PUT always saves to the object named in
        // the URL.
        entity.setId(id);
        return getAdapter().save(entity);
    }

    @PreAuthorize("this.isPublicApi('DELETE') || hasAnyRole(this.makePermission('DELETE'))")
    @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
    @Transactional
    default void delete(@PathVariable("id") String id) {
        getAdapter().delete(id);
    }
}
