package cz.renvatro.uas.security.jwt.spi;

import cz.renvatro.uas.security.UserDetails;

import java.util.Map;

/**
 * Since there is no universal {@link io.jsonwebtoken.Claims} with user fields, we need to implement this
 * to parse JWT received by this application and to create JWT with claims such as preferred username, given name,
 * full name etc.
 *
 * The implementations of this class should be typically used in {@link cz.renvatro.uas.security.jwt.JwtTokenFilter
 * JwtTokenFilter}
 */
public interface JwtHandler {

    /**
     * Parses {@link Map} of {@link io.jsonwebtoken.Claims} and creates {@link UserDetails} for this user
     * Typically present in JWT from authenticator.
     * @param claims Map of Claims
     * @return UserDetails of the user
     */
    UserDetails parseClaims(Map<String, Object> claims);

    /**
     * Creates a {@link Map} of {@link io.jsonwebtoken.Claims}, holding basic information about user (username,
     * given name, full name etc.) as defined in oidc specification.
     * @param user User from which the claims should be created
     * @return Map to be included into {@link io.jsonwebtoken.JwtBuilder}
     */
    Map<String, Object> createClaims(UserDetails user);
}
