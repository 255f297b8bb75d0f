/*
 * Builds the validator bean named actionScriptValidator that ActionService and ActionExecutor
 * inject, pairing a Groovy pattern and a JavaScript pattern from properties with their script
 * types. The setters must have stored the action.security.* properties before the bean method
 * reads the fields, and the enabled switch decides whether those callers validate at all.
 */
package cz.renvatro.uas.action;

import cz.renvatro.uas.script.ScriptType;
import cz.renvatro.uas.script.ScriptTypePattern;
import cz.renvatro.uas.script.ScriptValidator;
import cz.renvatro.uas.util.Utils;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ActionConfiguration {

    private static final Logger log = LoggerFactory.getLogger(ActionConfiguration.class);

    private Boolean securityPattern;
    private String groovyPattern;
    private String javascriptPattern;


    @Bean(name = "actionScriptValidator")
    public ScriptValidator scriptValidator() {
        ScriptValidator validator = new ScriptValidator(Utils.asList(new ScriptTypePattern[]{
                new ScriptTypePattern(ScriptType.GROOVY, groovyPattern),
                new ScriptTypePattern(ScriptType.JAVASCRIPT, javascriptPattern)
        }));
        // Both callers check isEnabled first, so with the default false they skip validation
        // whatever the patterns hold.
        validator.setEnabled(securityPattern);
        return validator;
    }

    @Inject
    public void setSecurityPattern(@Value("${action.security.enabled:false}") Boolean securityPattern) {
        this.securityPattern = securityPattern;
    }

    /**
     * Falls back to ^$ when action.security.groovy is unset; the JavaScript pattern uses the same
     * default.
     */
    @Inject
    public void setGroovyPattern(@Value("${action.security.groovy:^$}") String groovyPattern) {
        this.groovyPattern = groovyPattern;
    }

    @Inject
    public void setJavascriptPattern(@Value("${action.security.javascript:^$}") String javascriptPattern) {
        this.javascriptPattern = javascriptPattern;
    }
}
