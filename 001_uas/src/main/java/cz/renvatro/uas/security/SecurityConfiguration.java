/*
 * Configures Spring Security so that HTTP Basic credentials are read when sent but no URL requires
 * them, leaving access decisions to the pre/post method annotations switched on by prePostEnabled.
 * It also exposes the caller as a request-scoped UserDetails bean built from the security context.
 * The bean is proxied by class, so singletons can inject it and still see the current request's
 * user on each call.
 */
package cz.renvatro.uas.security;

import java.util.stream.Collectors;

import org.springframework.boot.autoconfigure.security.SecurityProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.core.annotation.Order;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.context.WebApplicationContext;

/**
 * Users sign in by HTTP Basic; every request is let through and the method guards decide.
 */
@Configuration
@Order(SecurityProperties.ACCESS_OVERRIDE_ORDER)
@EnableGlobalMethodSecurity(prePostEnabled = true, proxyTargetClass = true)
public class SecurityConfiguration extends WebSecurityConfigurerAdapter {

    @Override
    protected void configure(HttpSecurity http) throws Exception {
        // Because every URL is permitted, any 401 a client sees comes from method-level checks;
        // CSRF is off, so PUT and DELETE calls without a token are not rejected.
        http.csrf().disable()
                .httpBasic().and()
                .authorizeRequests().anyRequest().permitAll();
    }

    /**
     * The user of the current request, null when nobody is signed in.
     */
    @Bean
    @Scope(value = WebApplicationContext.SCOPE_REQUEST, proxyMode = ScopedProxyMode.TARGET_CLASS)
    public UserDetails userDetails() {
        // Read from the thread-bound context when the request scope first needs the bean, and then
        // reused for the rest of that request.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // Unauthenticated requests may carry an AnonymousAuthenticationToken from the filter
        // chain, so both it and a missing authentication count as nobody; Utils.unwrap gives null
        // for this case.
        if (authentication == null || authentication instanceof AnonymousAuthenticationToken) {
            return null;
        }
        // The authority strings, for example ROLE_ACTION_EXECUTE, become the permission set, and
        // duplicates collapse in the Set.
        return new UserDetails(authentication.getName(), authentication.getAuthorities().stream()
                .map(GrantedAuthority::getAuthority)
                .collect(Collectors.toSet()));
    }
}
