/*
 * Thrown when a looked-up object is absent. For example, type Action with id "x" gives the message
 * "Action x not found".
 */
package cz.renvatro.uas.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Requested object does not exist.
 */
@ResponseStatus(HttpStatus.NOT_FOUND)
public class MissingObject extends GeneralException {

    public MissingObject(Class<?> type, String id) {
        super(type.getSimpleName() + " " + id + " not found");
    }
}
