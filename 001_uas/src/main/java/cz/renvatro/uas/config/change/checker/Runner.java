/*
 * Calls the Detector's check once during startup, right after this configuration bean is built and
 * its detector is injected.
 */
package cz.renvatro.uas.config.change.checker;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.springframework.context.annotation.Configuration;

@Configuration
public class Runner {

    @Inject
    private Detector detector;

    @PostConstruct
    public void init() {
        detector.check();
    }
}
