/*
 * Maps Active Directory group membership to Spring Security authorities, and back again.
 * getGrantedAuthorities reads the user's group DNs from memberAttribute and turns the
 * nameAttribute value of each into an authority, optionally prefixed and upper-cased.
 * getUserNamesWithAuthorities goes the other way: it strips those transforms to recover group
 * names, searches under searchBase for those groups' distinguishedName, then finds entries whose
 * memberAttribute holds one of those DNs and returns their userAttribute. Both directions read
 * rolePrefix and convertToUpperCase, so the two settings decide whether they match up.
 */
package cz.renvatro.uas.security.ldap.authorities;

import cz.renvatro.uas.util.Utils;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.naming.directory.SearchControls;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ldap.core.ContextSource;
import org.springframework.ldap.core.DirContextOperations;
import org.springframework.ldap.support.LdapUtils;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.ldap.SpringSecurityLdapTemplate;

/**
 * Alternative to the original {@link org.springframework.security.ldap.userdetails.DefaultLdapAuthoritiesPopulator}
 * for Active Directory servers.
 *
 * Since Active Directory uses different approach to {@link javax.naming.ldap.LdapName}s and doesn't allow to use
 * it for retrieving group memberships, this implementation uses attributeValue instead
 *
 * Implementation is based on {@link org.springframework.security.ldap.userdetails.DefaultLdapAuthoritiesPopulator}
 */
public class ADAuthoritiesPopulator implements UasAuthoritiesPopulator {
    private static final Logger log = LoggerFactory.getLogger(ADAuthoritiesPopulator.class);

    /**
     * Base for both searches in getUserNamesWithAuthorities; it has no default and is set only
     * through setSearchBase.
     */
    private String searchBase;

    /**
     * The attribute listing the groups a user is member of, e.g. "memberOf"
     */
    private String memberAttribute;

    /**
     * The ID attribute for the group (rdn), e.g. "cn"
     */
    private String nameAttribute;

    /**
     * Attribute returned as the user name for each matching member; it has no default, so
     * setUserAttribute must be called before looking up users by authority.
     */
    private String userAttribute;

    /**
     * The LDAP SearchControls object used for the search. Shared between searches so shouldn't be
     * modified once the bean has been configured.
     */
    private final SearchControls searchControls = new SearchControls();

    /**
     * Kept for the getter only: ldapTemplate is built from the constructor argument, so
     * setContextSource does not change where searches go.
     */
    private ContextSource contextSource;

    private final SpringSecurityLdapTemplate ldapTemplate;

    /**
     * String prepended to each group name. e.g. <code>ROLE_</code>
     */
    private String rolePrefix = "ROLE_";

    /**
     * Should we convert the role name to uppercase
     */
    private boolean convertToUpperCase = true;

    /**
     * Turns off both transforms, so authorities are the raw group names and constructGroupName
     * passes authority strings through unchanged.
     */
    public void noTransform() {
        this.rolePrefix = null;
        this.convertToUpperCase = false;
    }

    public ADAuthoritiesPopulator(ContextSource contextSource, String memberAttribute, String nameAttribute) {
        this.memberAttribute = memberAttribute;
        this.nameAttribute = nameAttribute;
        this.contextSource = contextSource;
        this.ldapTemplate = new SpringSecurityLdapTemplate(contextSource);

        // Subtree scope lets both searches find groups and users at any depth below searchBase,
        // not only its direct children.
        searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);

        getLdapTemplate().setSearchControls(searchControls);
    }


    @Override
    public Collection<? extends GrantedAuthority> getGrantedAuthorities(DirContextOperations userData, String username) {
        String[] groups = userData.getStringAttributes(memberAttribute);

        // A user with no memberAttribute values gets an empty, immutable set.
        if (groups == null) {
            // no authorities
            return Collections.emptySet();
        }

        // Keeps only the nameAttribute value of each DN with the prefix and case that
        // constructGroupName takes off, e.g. "CN=Admins,OU=Groups" with "cn" gives "ROLE_ADMINS".
        return Stream.of(groups)
                .map(LdapUtils::newLdapName)
                .map(name -> (String) LdapUtils.getValue(name, nameAttribute))
                .map(group -> (getRolePrefix() != null ? getRolePrefix() : "")
                        + (isConvertToUpperCase() ? group.toUpperCase() : group))
                .map(SimpleGrantedAuthority::new)
                .collect(Collectors.toSet());
    }

    @Override
    public Set<String> getUserNamesWithAuthority(String authority) {
        // Reuses the batch lookup instead of the interface default, which would search once per
        // authority.
        return getUserNamesWithAuthorities(Utils.asSet(authority));
    }

    @Override
    public Set<String> getUserNamesWithAuthorities(Collection<String> authorities) {
        Set<String> groupNames = authorities.stream()
                .map(this::constructGroupName)
                .collect(Collectors.toSet());

        // First search: one OR filter over all group names, with the names passed as parameters
        // for the {i} placeholders, returning each matching group's distinguishedName. For
        // example, ROLE_ADMINS and ROLE_USERS with cn give (|(cn={0})(cn={1})) with the parameters
        // admins and users.
        Set<String> groupDns = getLdapTemplate().searchForSingleAttributeValues(
                getSearchBase(),
                constructRoleFilter(groupNames.size()),
                groupNames.toArray(),
                "distinguishedName"
        );

        // With no group DN the member filter would have no terms, so the method logs and returns
        // an empty set instead of running the second search.
        if (groupDns.size() == 0) {
            log.error("No group found with matching anything from {}.", authorities);
            return Collections.emptySet();
        }

        // Second search: entries whose memberAttribute equals any of the group DNs, returning
        // their userAttribute values as a set, so a user in several groups appears once.
        return getLdapTemplate().searchForSingleAttributeValues(
                getSearchBase(),
                constructMemberFilter(groupDns.size()),
                groupDns.toArray(),
                getUserAttribute()
        );
    }

    /**
     * Reverses getGrantedAuthorities: ROLE_ADMINS loses its first rolePrefix.length() characters
     * to become ADMINS, then is lower-cased to admins when upper-casing is on. The prefix is cut
     * by length alone, so authorities passed in must start with it.
     */
    private String constructGroupName(String authority) {
        String role = authority;

        // sets group name
        if (getRolePrefix() != null) {
            // cuts off prefix
            role = role.substring(getRolePrefix().length());
        }

        if (isConvertToUpperCase()) {
            role = role.toLowerCase();
        }

        return role;
    }

    private SearchControls getSearchControls() {
        return searchControls;
    }

    /**
     * Numbers placeholders from 0 so they line up with the order of groupNames.toArray(), which is
     * passed with this filter.
     */
    private String constructRoleFilter(int number) {
        // constructs "(|(cn={0})(cn={1})(cn={2})...(cn={N}))"
        String inner = IntStream.range(0, number)
                .mapToObj(i -> "(" + getNameAttribute() + "={" + i + "})")
                .collect(Collectors.joining());

        return "(|" + inner + ")";
    }

    /**
     * Same shape as constructRoleFilter, but over memberAttribute, with one term per group DN from
     * the first search.
     */
    private String constructMemberFilter(int number) {
        // constructs "(|(member={0})(member={1})(member={2})...(member={N}))"

        String inner = IntStream.range(0, number)
                .mapToObj(i -> "(" + getMemberAttribute() + "={" + i + "})")
                .collect(Collectors.joining());

        return "(|" + inner + ")";
    }

    public String getSearchBase() {
        return searchBase;
    }

    public String getMemberAttribute() {
        return memberAttribute;
    }

    public String getNameAttribute() {
        return nameAttribute;
    }

    public String getUserAttribute() {
        return userAttribute;
    }

    public ContextSource getContextSource() {
        return contextSource;
    }

    public SpringSecurityLdapTemplate getLdapTemplate() {
        return ldapTemplate;
    }

    public String getRolePrefix() {
        return rolePrefix;
    }

    public boolean isConvertToUpperCase() {
        return convertToUpperCase;
    }

    public void setSearchBase(String searchBase) {
        this.searchBase = searchBase;
    }

    public void setMemberAttribute(String memberAttribute) {
        this.memberAttribute = memberAttribute;
    }

    public void setNameAttribute(String nameAttribute) {
        this.nameAttribute = nameAttribute;
    }

    public void setUserAttribute(String userAttribute) {
        this.userAttribute = userAttribute;
    }

    public void setContextSource(ContextSource contextSource) {
        this.contextSource = contextSource;
    }

    /**
     * Changing the prefix or case setting after authorities were issued makes later lookups
     * compute group names that differ from those authorities.
     */
    public void setRolePrefix(String rolePrefix) {
        this.rolePrefix = rolePrefix;
    }

    public void setConvertToUpperCase(boolean convertToUpperCase) {
        this.convertToUpperCase = convertToUpperCase;
    }
}
