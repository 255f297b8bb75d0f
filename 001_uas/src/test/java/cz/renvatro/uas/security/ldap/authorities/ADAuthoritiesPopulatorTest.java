/*
 * Tests ADAuthoritiesPopulator against an UnboundID in-memory directory holding two groups and
 * three users whose memberOf values name their groups: Ann is in both, Ben only in users, and Cid
 * in none. The directory is built and started once for the class. A Spring Security context source
 * pointing at its base DN feeds the populator. Tests check both directions: from a user entry to
 * ROLE_ authorities made from the group cn upper-cased, and from authorities back to user names
 * read from sAMAccountName.
 */
package cz.renvatro.uas.security.ldap.authorities;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.ldap.DefaultSpringSecurityContextSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Runs the populator against an in-memory directory with Active Directory like entries.
 */
public class ADAuthoritiesPopulatorTest {

    private static final String ADMINS = "CN=Admins,OU=groups,DC=corp,DC=local";
    private static final String USERS = "CN=Users,OU=groups,DC=corp,DC=local";

    private static InMemoryDirectoryServer server;

    private static ADAuthoritiesPopulator populator;

    @BeforeClass
    public static void startDirectory() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("DC=corp,DC=local");
        // A null schema turns off schema checking, so attributes such as sAMAccountName and
        // memberOf are accepted without definitions.
        config.setSchema(null);
        server = new InMemoryDirectoryServer(config);
        // Parents are added before their children, since the in-memory server refuses an entry
        // whose parent does not exist.
        server.add("dn: DC=corp,DC=local", "objectClass: domain", "dc: corp");
        server.add("dn: OU=groups,DC=corp,DC=local", "objectClass: organizationalUnit", "ou: groups");
        server.add("dn: OU=people,DC=corp,DC=local", "objectClass: organizationalUnit", "ou: people");
        server.add("dn: " + ADMINS, "objectClass: group", "cn: admins", "distinguishedName: " + ADMINS);
        server.add("dn: " + USERS, "objectClass: group", "cn: users", "distinguishedName: " + USERS);
        server.add("dn: CN=Ann,OU=people,DC=corp,DC=local", "objectClass: user", "sAMAccountName: ann",
                "memberOf: " + ADMINS, "memberOf: " + USERS);
        server.add("dn: CN=Ben,OU=people,DC=corp,DC=local", "objectClass: user", "sAMAccountName: ben", "memberOf: " + USERS);
        server.add("dn: CN=Cid,OU=people,DC=corp,DC=local", "objectClass: user", "sAMAccountName: cid");
        // With no listener configured, the server listens on a free port, which is read back below
        // to build the URL.
        server.startListening();

        DefaultSpringSecurityContextSource contextSource =
                new DefaultSpringSecurityContextSource("ldap://localhost:" + server.getListenPort() + "/DC=corp,DC=local");
        // The context source is built outside Spring, so afterPropertiesSet is called by hand to
        // finish setting it up.
        contextSource.afterPropertiesSet();
        populator = new ADAuthoritiesPopulator(contextSource, "memberOf", "cn");
        populator.setSearchBase("");
        // Names returned for an authority are read from this attribute, giving ann and ben rather
        // than DNs.
        populator.setUserAttribute("sAMAccountName");
    }

    @AfterClass
    public static void stopDirectory() {
        server.shutDown(true);
    }

    /**
     * The entry is read by a DN relative to the base in the URL, and the cn is passed as the user
     * name; mapping to strings lets sets be compared without regard to order.
     */
    private Set<String> authoritiesOf(String cn) {
        Collection<? extends GrantedAuthority> authorities = populator.getGrantedAuthorities(
                populator.getLdapTemplate().retrieveEntry("CN=" + cn + ",OU=people", null), cn);
        return authorities.stream().map(GrantedAuthority::getAuthority).collect(Collectors.toSet());
    }

    @Test
    public void grantedAuthoritiesAreTheGroupNamesOfMemberOf() {
        assertEquals(new HashSet<>(Arrays.asList("ROLE_ADMINS", "ROLE_USERS")), authoritiesOf("Ann"));
        // A user with no memberOf gets an empty collection rather than an error.
        assertEquals(Collections.emptySet(), authoritiesOf("Cid"));
        // Ben's only authority is ROLE_USERS, whose group holds both Ann and Ben.
        assertEquals(new HashSet<>(Arrays.asList("ann", "ben")), populator.getUserNamesWithAuthorities(authoritiesOf("Ben")));
    }

    @Test
    public void userNamesWithAuthorityAreTheMembersOfTheMatchingGroups() {
        assertEquals(Collections.singleton("ann"), populator.getUserNamesWithAuthority("ROLE_ADMINS"));
        // Ann belongs to both groups but appears once, because the result is a set union.
        assertEquals(new HashSet<>(Arrays.asList("ann", "ben")),
                populator.getUserNamesWithAuthorities(Arrays.asList("ROLE_ADMINS", "ROLE_USERS")));
        assertTrue(populator.getUserNamesWithAuthority("ROLE_NOBODY").isEmpty());
    }
}
