/*
 * Turns form field values into object values holding a LocalDateTime. It accepts null, a
 * LocalDateTime or an ISO-8601 string, and rejects anything else with a ProcessEngineException.
 */
package cz.renvatro.uas.bpm.config.form;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;

import org.camunda.bpm.engine.ProcessEngineException;
import org.camunda.bpm.engine.variable.Variables;
import org.camunda.bpm.engine.variable.value.TypedValue;

/**
 * Form field type whose values are object values holding a {@link LocalDateTime}; a string is read
 * as ISO-8601.
 */
public class LocalDateTimeFormType extends ObjectFormType {

    public static final String TYPE_NAME = "localDateTime";

    @Override
    protected TypedValue convertValue(TypedValue propertyValue) {
        Object value = propertyValue.getValue();
        // Null and LocalDateTime values are only wrapped, so null becomes a null object value.
        if (value == null || value instanceof LocalDateTime) {
            return Variables.objectValue(value).create();
        }
        if (value instanceof String) {
            try {
                // The string must be a full local date-time, with a date, a 'T' and a time; a date
                // alone or trailing zone text fails the parse and is reported with the bad value.
                return Variables.objectValue(LocalDateTime.parse((String) value)).create();
            } catch (DateTimeParseException e) {
                throw new ProcessEngineException("Invalid value for localDateTime form field: " + value, e);
            }
        }
        // Any other type, such as a java.util.Date or a number, ends here.
        throw new ProcessEngineException("Value '" + value + "' is not of type localDateTime");
    }

    @Override
    public String getName() {
        return TYPE_NAME;
    }
}
