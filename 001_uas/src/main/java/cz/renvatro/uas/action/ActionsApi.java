/*
 * Exposes action management at /api/actions through the shared DictionaryApi operations,
 * delegating to ActionService under resource ROLE_ACTION.
 */
package cz.renvatro.uas.action;

import cz.renvatro.uas.rest.DictionaryApi;
import cz.renvatro.uas.security.authorization.Resource;
import cz.renvatro.uas.util.Utils;

import io.swagger.annotations.Api;

import java.util.List;

import javax.inject.Inject;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "action", description = "Api for managing scriptable action (main attribute: name).")
@RequestMapping("/api/actions")
@RestController
@Resource("ROLE_ACTION")
public class ActionsApi implements DictionaryApi<Action> {

    private ActionService adapter;

    @Inject
    public void setAdapter(ActionService adapter) {
        this.adapter = adapter;
    }

    /**
     * Declares READ as the only public action of this resource; no other operation is in the list.
     */
    @Override
    public List<String> publicActions() {
        return Utils.asList(new String[]{"READ"});
    }

    @Override
    public ActionService getAdapter() {
        return adapter;
    }
}
