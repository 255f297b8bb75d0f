/*
 * REST controller under /api/es/handlers for event handlers, plus read endpoints for the runs
 * recorded for a handler. The class implements GeneralApi with EventHandlerStore as its adapter,
 * while run lookups go to EventhandlerRunService. Both endpoints shown here require the READ
 * permission, checked through isPublicApi and makePermission on this controller, and run inside a
 * transaction.
 */
package cz.renvatro.uas.es.handler;

import cz.renvatro.uas.domain.DomainObject;
import cz.renvatro.uas.es.run.EventHandlerRun;
import cz.renvatro.uas.es.run.EventhandlerRunService;
import cz.renvatro.uas.exception.MissingObject;
import cz.renvatro.uas.index.dto.Params;
import cz.renvatro.uas.index.dto.Result;
import cz.renvatro.uas.rest.GeneralApi;
import cz.renvatro.uas.security.authorization.Resource;
import cz.renvatro.uas.store.Transactional;
import cz.renvatro.uas.util.Utils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.inject.Inject;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Api for managing {@link EventHandler}s.
 */
@Resource("ROLE_EVENT")
@RestController
@Api(value = "job", description="Api for managing event handlers")
@RequestMapping("/api/es/handlers")
public class EventHandlerApi implements GeneralApi<EventHandler> {
    /**
     * Store returned by getAdapter; also used here to name the type in the missing-run error.
     */
    private EventHandlerStore adapter;
    /**
     * Service answering both run endpoints; it receives the parent handler id with each lookup.
     */
    private EventhandlerRunService runService;

    /**
     * Gets one EventHandlerRun specified by id
     * -> GET /api/es/handlers/{eventHandlerId}/runs/{runId}
     *
     * @param eventHandlerId id of the parent EventHandler
     * @param runId id of the EventHandlerRun
     * @return Requested EventHandlerRun
     */
    @ApiOperation(
            value = "Gets one instance specified by id",
            response = DomainObject.class
    )
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Successful response", response = DomainObject.class),
            @ApiResponse(code = 404, message = "Instance does not exist")})
    @PreAuthorize("this.isPublicApi('READ') || hasAnyRole(this.makePermission('READ'))")
    @RequestMapping(value = "/{eventHandlerId}/runs/{runId}", method = RequestMethod.GET)
    @Transactional
    public EventHandlerRun get(
            @ApiParam(value = "Id of the EventHandler", required = true)
            @PathVariable("eventHandlerId") String eventHandlerId,
            @ApiParam(value = "Id of the EventHandlerRun", required = true)
            @PathVariable("runId") String runId
    ) {
        // Both path ids are handed to the service; a null result is treated as no matching run.
        EventHandlerRun entity = runService.find(eventHandlerId, runId);
        // On a null entity the supplier builds a MissingObject carrying the store's type and the
        // run id, the case documented as 404 above.
        Utils.notNull(entity, () -> new MissingObject(getAdapter().getType(), runId));
        return entity;
    }

    /**
     * Gets one Result instance of Event Handler Runs specified by parameters
     * -> GET /api/es/handlers/{id}/runs
     * @param eventHandlerId id of the parent EventHandler
     * @return Result of Event Handler Runs
     */
    @ApiOperation(
            value = "Gets runs of specified EventHandler that respect the selected parameters",
            response = Result.class
    )
    @ApiResponses(value = @ApiResponse(code=200, message = "Successful response"))
    @PreAuthorize("this.isPublicApi('READ') || hasAnyRole(this.makePermission('READ'))")
    @RequestMapping(value = "/{id}/runs", method = RequestMethod.GET)
    @Transactional
    public Result<EventHandlerRun> listRuns(
            @ApiParam(value = "Id of the existing EventHandler", required = true)
            @PathVariable("id") String eventHandlerId,
            @ApiParam(value = "Parameters to comply with", required = true)
            @ModelAttribute Params params) {

        // Params is bound from request parameters by @ModelAttribute and passed through unchanged
        // together with the handler id.
        return runService.findAll(eventHandlerId, params);
    }

    @Inject
    public void setAdapter(EventHandlerStore adapter) {
        this.adapter = adapter;
    }

    @Inject
    public void setRunService(EventhandlerRunService runService) {
        this.runService = runService;
    }

    /**
     * Implements the GeneralApi accessor; returns the injected store, or null until setAdapter has
     * run.
     */
    @Override
    public EventHandlerStore getAdapter() {
        return adapter;
    }
}
