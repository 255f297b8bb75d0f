/*
 * Backs the action dictionary API by wrapping ActionStore. Listing marks each action valid or not,
 * saving refuses scripts the validator rejects, and lookup by code applies the same public-flag
 * permission rule as ActionExecutor. With the validator disabled, every listed action is reported
 * valid and saving skips the script check.
 */
package cz.renvatro.uas.action;

import cz.renvatro.uas.exception.ForbiddenObject;
import cz.renvatro.uas.exception.GeneralException;
import cz.renvatro.uas.index.dto.Params;
import cz.renvatro.uas.index.dto.Result;
import cz.renvatro.uas.rest.data.DictionaryDelegateAdapter;
import cz.renvatro.uas.script.ScriptValidator;
import cz.renvatro.uas.security.UserDetails;
import cz.renvatro.uas.util.Utils;

import javax.inject.Inject;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class ActionService implements DictionaryDelegateAdapter<Action> {

    private ActionStore delegate;

    private ScriptValidator validator;

    private UserDetails userDetails;

    @Inject
    public void setDelegate(ActionStore delegate) {
        this.delegate = delegate;
    }

    @Override
    public Result<Action> findAll(Params params) {
        Result<Action> result = getDelegate().findAll(params);
        // With validation off, the else branch marks everything valid, so a result of 3 actions
        // returns 3 items with valid=true regardless of their scripts.
        if (validator.isEnabled() && result.getCount() > 0)
            result.getItems().forEach(item -> item.setValid(validator.validate(item.getScript(), item.getScriptType())));
        else
            result.getItems().forEach(item -> item.setValid(true));

        return result;
    }

    @Override
    public Action save(Action entity) {
        // The check runs before the store is called, so this method never persists a rejected
        // script.
        if (validator.isEnabled() && !validator.validate(entity.getScript(), entity.getScriptType())) {
            throw new GeneralException("Action " + entity.getName() + " input script validation wasn't success");
        }

        return delegate.save(entity);
    }

    public Action findByCode(String code) {
        Action action = delegate.findByCode(code);
        // An unknown code returns null without a permission check; a found action not explicitly
        // public needs ROLE_ACTION_EXECUTE.
        if (action != null && action.isPublic != Boolean.TRUE) {
            UserDetails user = Utils.unwrap(userDetails);
            if (user == null || !user.hasPermission("ROLE_ACTION_EXECUTE"))
                throw new ForbiddenObject(action);
        }
        return action;
    }

    @Inject
    public void setUserDetails(UserDetails userDetails) {
        this.userDetails = userDetails;
    }

    @Qualifier("actionScriptValidator")
    @Inject
    public void setValidator(ScriptValidator validator) {
        this.validator = validator;
    }

    @Override
    public ActionStore getDelegate() {
        return delegate;
    }
}
