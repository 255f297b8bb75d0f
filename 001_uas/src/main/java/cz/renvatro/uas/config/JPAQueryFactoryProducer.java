/*
 * Exposes a Querydsl JPAQueryFactory bean built on the application's EntityManager, so other
 * components can inject it to write typed JPA queries.
 */
package cz.renvatro.uas.config;

import com.querydsl.jpa.impl.JPAQueryFactory;

import javax.persistence.EntityManager;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class JPAQueryFactoryProducer {

    @Bean
    public JPAQueryFactory jpaQueryFactory(EntityManager entityManager) {
        return new JPAQueryFactory(entityManager);
    }

}
