/*
 * Carries four text values that describe a build: version, date, environment and description. It
 * has only getters and setters, with no parsing or checks.
 */
package cz.renvatro.uas.build;

public class Build {

    private String version;

    /**
     * Kept as plain text and never parsed.
     */
    private String date;

    private String environment;

    private String description;

    public String getVersion() {
        return version;
    }

    public String getDate() {
        return date;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getDescription() {
        return description;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
