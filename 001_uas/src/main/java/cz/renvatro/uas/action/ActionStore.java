/*
 * Stores actions through JPA and mirrors each one into the search index, adding the action code to
 * the common indexed fields.
 */
package cz.renvatro.uas.action;

import cz.renvatro.uas.index.IndexedOwnedStore;

import org.springframework.stereotype.Repository;

@Repository
public class ActionStore extends IndexedOwnedStore<Action, QAction, IndexedAction> {

    public ActionStore() {
        super(Action.class, QAction.class, IndexedAction.class);
    }

    @Override
    public IndexedAction toIndexObject(Action obj) {
        IndexedAction indexed = super.toIndexObject(obj);
        indexed.setCode(obj.getCode());
        return indexed;
    }

    public Action findByCode(String code) {
        // Takes the first match only, so a missing code gives null.
        return query().where(qObject().code.eq(code)).fetchFirst();
    }
}
