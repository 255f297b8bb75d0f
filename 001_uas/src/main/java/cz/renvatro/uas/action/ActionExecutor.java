/*
 * Runs a stored action's script inside one transaction. It loads the action by id, rejects a
 * missing one, checks the script when the actionScriptValidator is enabled, and demands
 * ROLE_ACTION_EXECUTE for non-public actions. Only then does it pass script type, text and
 * parameters to ScriptExecutor.
 */
package cz.renvatro.uas.action;

import cz.renvatro.uas.exception.ForbiddenObject;
import cz.renvatro.uas.exception.GeneralException;
import cz.renvatro.uas.exception.MissingObject;
import cz.renvatro.uas.script.ScriptExecutor;
import cz.renvatro.uas.script.ScriptValidator;
import cz.renvatro.uas.security.UserDetails;
import cz.renvatro.uas.store.Transactional;
import cz.renvatro.uas.util.Utils;

import java.util.Map;

import javax.inject.Inject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class ActionExecutor {

    private ScriptExecutor executor;

    private ScriptValidator validator;

    private ActionStore store;

    private UserDetails userDetails;

    /**
     * Execute action script. Action could be fetched only when is public, or user has permission "ROLE_ACTION_EXECUTE"
     *
     * @param actionId id of action
     * @param params   parameters for executing action
     *
     * @return result of script execution
     */
    @Transactional
    public Object execute(String actionId, Map<String, Object> params) {
        Action action = store.find(actionId);
        // A missing id ends here with MissingObject, before validation or the permission check can
        // touch the null action.
        Utils.notNull(action, () -> new MissingObject(Action.class, actionId));

        // Validation comes before the permission check, so a failing script raises
        // GeneralException even for a caller without the permission.
        if (validator.isEnabled() && !validator.validate(action.getScript(), action.getScriptType())) {
            throw new GeneralException("Action " + action.getName() + " input script validation wasn't success");
        }

        // A null flag is handled like false and requires the permission.
        if (action.isPublic != Boolean.TRUE) {
            UserDetails user = Utils.unwrap(userDetails);
            if (user == null || !user.hasPermission("ROLE_ACTION_EXECUTE"))
                throw new ForbiddenObject(action);
        }

        return executor.executeScript(action.getScriptType(), action.getScript(), params);
    }

    @Inject
    public void setExecutor(ScriptExecutor executor) {
        this.executor = executor;
    }

    @Qualifier("actionScriptValidator")
    @Inject
    public void setValidator(ScriptValidator validator) {
        this.validator = validator;
    }

    @Inject
    public void setStore(ActionStore store) {
        this.store = store;
    }

    /**
     * Optional injection, so this field stays null when no UserDetails bean exists, and a null
     * user is refused above.
     */
    @Autowired(required = false)
    public void setUserDetails(UserDetails userDetails) {
        this.userDetails = userDetails;
    }
}
