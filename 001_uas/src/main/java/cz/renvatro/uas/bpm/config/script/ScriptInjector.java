/*
 * Pairs a name with an object, which each implementation supplies through two getters.
 */
package cz.renvatro.uas.bpm.config.script;

public interface ScriptInjector {

    String getName();

    Object getObject();

}
