package cz.renvatro.uas.util;

import cz.renvatro.uas.index.LabeledReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import org.springframework.aop.framework.Advised;

public class Utils {

    public static <T> List<T> asList(T[] array) {
        // Copied into an ArrayList so the result can grow, unlike Arrays.asList.
        return new ArrayList<>(Arrays.asList(array));
    }

    @SafeVarargs
    public static <T> Set<T> asSet(T... items) {
        // Duplicates collapse, e.g. asSet(a, b, a) holds two elements.
        return new HashSet<>(Arrays.asList(items));
    }

    /**
     * Throws the supplied exception when the object is null.
     */
    public static <E extends RuntimeException> void notNull(Object object, Supplier<E> exception) {
        if (object == null) {
            throw exception.get();
        }
    }

    /**
     * Gives the object behind a scoped proxy, or null when there is none (no scope active or the
     * scoped bean is null).
     */
    @SuppressWarnings("unchecked")
    public static <T> T unwrap(T proxy) {
        // Anything that is not a Spring AOP proxy is returned as it is.
        if (!(proxy instanceof Advised)) {
            return proxy;
        }
        try {
            return (T) ((Advised) proxy).getTargetSource().getTarget();
        } catch (Exception e) {
            return null;
        }
    }

    public static LabeledReference toLabeledReference(Enum<?> value) {
        if (value == null) {
            return null;
        }
        // The id is the constant name and the label its toString; they differ only when the enum
        // overrides toString.
        return new LabeledReference(value.name(), value.toString());
    }
}
