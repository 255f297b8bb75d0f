/*
 * Holds the signed-in user's name and authority strings, and hasPermission is an exact,
 * case-sensitive set lookup.
 */
package cz.renvatro.uas.security;

import java.util.Set;

/**
 * The signed-in user with the authorities it holds.
 */
public class UserDetails {

    private String id;

    private Set<String> permissions;

    public UserDetails(String id, Set<String> permissions) {
        this.id = id;
        this.permissions = permissions;
    }

    public String getId() {
        return id;
    }

    /**
     * Exact match only: "ACTION_EXECUTE" does not match "ROLE_ACTION_EXECUTE".
     */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }
}
