/*
 * Serves build information on GET /api/build. One Build instance is filled during startup from the
 * build.version, build.date, build.environment and build.description properties through injected
 * setter methods, and every request gets that same instance back.
 */
package cz.renvatro.uas.build;

import javax.inject.Inject;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/build")
public class BuildApi {

    private Build build = new Build();

    @RequestMapping(method = RequestMethod.GET)
    public Build getBuild() {
        return this.build;
    }

    @Inject
    public void setVersion(@Value("${build.version:#{null}}") String version) {
        build.setVersion(version);
    }

    @Inject
    public void setDate(@Value("${build.date:#{null}}") String date) {
        build.setDate(date);
    }

    @Inject
    public void setEnvironment(@Value("${build.environment:#{null}}") String environment) {
        build.setEnvironment(environment);
    }

    @Inject
    public void setDescription(@Value("${build.description:#{null}}") String description) {
        build.setDescription(description);
    }
}
