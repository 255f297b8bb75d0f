/*
 * When the bpm.enabled property is "true", this plugin hooks into the Camunda process engine and
 * adds two custom form field types before the engine initialises. Only preInit does any work; the
 * other two plugin callbacks are empty.
 */
package cz.renvatro.uas.bpm.config.form;

import cz.renvatro.uas.util.Utils;

import org.camunda.bpm.engine.ProcessEngine;
import org.camunda.bpm.engine.impl.cfg.ProcessEngineConfigurationImpl;
import org.camunda.bpm.engine.impl.cfg.ProcessEnginePlugin;
import org.camunda.bpm.engine.impl.form.type.AbstractFormFieldType;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * Registers the custom form field types with the process engine.
 */
@ConditionalOnProperty(prefix = "bpm", name = "enabled", havingValue = "true")
@Component
public class FormTypePlugin implements ProcessEnginePlugin {

    @Override
    public void preInit(ProcessEngineConfigurationImpl configuration) {
        // This runs in preInit so that both types are already configured when the engine
        // initialises its form types. The array is wrapped into a list with the object type first.
        configuration.setCustomFormTypes(Utils.asList(new AbstractFormFieldType[]{new ObjectFormType(), new LocalDateTimeFormType()}));
    }

    @Override
    public void postInit(ProcessEngineConfigurationImpl processEngineConfiguration) {

    }

    @Override
    public void postProcessEngineBuild(ProcessEngine processEngine) {

    }
}
