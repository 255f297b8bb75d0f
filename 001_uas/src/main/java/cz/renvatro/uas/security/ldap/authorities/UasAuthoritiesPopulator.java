package cz.renvatro.uas.security.ldap.authorities;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.security.ldap.userdetails.LdapAuthoritiesPopulator;

public interface UasAuthoritiesPopulator extends LdapAuthoritiesPopulator {

    /**
     * Searches for all members (user names) which are in group with given {@code groupName}
     * @param groupName name of the group (usually {@code cn=name} or {@code ou=name})
     * @return set of usernames present in that group.
     */
    Set<String> getUserNamesWithAuthority(String groupName);

    /**
     * Performs {@code getUserNamesWithAuthority} for each of the {@code authorities} and returns
     * merged result.
     *
     * @param authorities group names to look for
     * @return all members of groups with specified names.
     */
    default Set<String> getUserNamesWithAuthorities(Collection<String> authorities) {
        // Runs one lookup per authority and merges the results; users in several groups appear
        // once. An empty collection gives an empty set.
        return authorities.stream()
                .map(this::getUserNamesWithAuthority)
                .flatMap(Set::stream)
                .collect(Collectors.toSet());
    }
}
