package cz.renvatro.uas.rest;

import cz.renvatro.uas.domain.DomainObject;
import cz.renvatro.uas.rest.data.DictionaryDelegateAdapter;

/**
 * {@link GeneralApi} working through a dictionary adapter.
 */
public interface DictionaryApi<T extends DomainObject> extends GeneralApi<T> {

    /**
     * Narrows the adapter type; the inherited endpoints use it unchanged.
     */
    @Override
    DictionaryDelegateAdapter<T> getAdapter();
}
