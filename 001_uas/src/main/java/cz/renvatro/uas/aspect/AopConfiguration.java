/*
 * Switches on AspectJ-style proxying so Spring applies aspect beans to matching beans.
 */
package cz.renvatro.uas.aspect;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

@Configuration
@EnableAspectJAutoProxy
public class AopConfiguration {}
