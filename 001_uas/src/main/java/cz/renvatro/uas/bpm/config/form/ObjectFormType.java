/*
 * Defines the engine form field type named "object", which turns whatever a form field supplies
 * into an object-typed variable value. Only the typed-value conversion path works; both untyped
 * conversion methods throw UnsupportedOperationException.
 */
package cz.renvatro.uas.bpm.config.form;

import org.camunda.bpm.engine.impl.form.type.SimpleFormFieldType;
import org.camunda.bpm.engine.variable.Variables;
import org.camunda.bpm.engine.variable.value.ObjectValue;
import org.camunda.bpm.engine.variable.value.TypedValue;

/**
 * Form field type that wraps any value as an object value.
 */
public class ObjectFormType extends SimpleFormFieldType {

    /**
     * getName returns this name, and form fields use it to select this type.
     */
    public static final String TYPE_NAME = "object";

    @Override
    protected TypedValue convertValue(TypedValue propertyValue) {
        // A value that is already an object value is returned as is, so it is never wrapped twice.
        if (propertyValue instanceof ObjectValue) {
            return propertyValue;
        } else {
            // Any other typed value, such as a string value "abc", has its raw value taken out and
            // rebuilt as an object value holding "abc".
            Object value = propertyValue.getValue();
            return Variables.objectValue(value).create();
        }
    }

    @Override
    public String getName() {
        return TYPE_NAME;
    }

    @Deprecated
    @Override
    public Object convertFormValueToModelValue(Object propertyValue) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public String convertModelValueToFormValue(Object modelValue) {
        throw new UnsupportedOperationException();
    }
}
