package cz.renvatro.uas.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * The current user may not access the object.
 */
@ResponseStatus(HttpStatus.FORBIDDEN)
public class ForbiddenObject extends GeneralException {

    /**
     * The message uses the object's toString; Spring answers with HTTP 403.
     */
    public ForbiddenObject(Object object) {
        super("Access to " + object + " is forbidden");
    }
}
