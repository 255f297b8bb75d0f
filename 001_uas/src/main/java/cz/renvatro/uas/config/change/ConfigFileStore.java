package cz.renvatro.uas.config.change;

import cz.renvatro.uas.store.JPAStore;

import org.springframework.stereotype.Repository;

@Repository
public class ConfigFileStore extends JPAStore<ConfigFile, QConfigFile> {

    public ConfigFileStore() {
        super(ConfigFile.class, QConfigFile.class);
    }

    /**
     * The most recently stored configuration, or null when none is stored.
     */
    public ConfigFile findNewest() {
        // Newest by creation time; an empty table gives null.
        return query().orderBy(qObject().created.desc()).fetchFirst();
    }
}
