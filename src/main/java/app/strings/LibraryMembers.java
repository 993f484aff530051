/*
 * Finds members by name among the owner's declared members only, not inherited ones, forces
 * access, then invokes, reads or constructs. A failed lookup becomes NoSuchMethodError or
 * NoSuchFieldError, and a refused reflective access becomes IllegalStateException.
 */
package app.strings;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reaches library members that Java source cannot name: Kotlin's mangled inline-class members
 * (get-w2LRezQ, box-impl, ...) and members private or package-private to their library
 * (ArrayDeque's head and positiveMod, RecyclerView.exceptionLabel(), Smack's
 * XMPPError.ErrorSpecification), found by name.
 * What the member throws reaches the caller unchanged.
 */
public final class LibraryMembers {

    private LibraryMembers() {
    }

    /** Calls owner's method name on target (null for a static method) with args. */
    @SuppressWarnings("unchecked")
    public static <T> T call(Class<?> owner, String name, Object target, Object... args) {
        // Matches by name and parameter count only, so with several overloads of the same arity
        // the first one getDeclaredMethods returns wins, and their order is unspecified. Arguments
        // that don't fit its types make invoke throw IllegalArgumentException, which is not
        // caught.
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                try {
                    // A primitive result comes back boxed, and the unchecked cast to T only fails
                    // where the caller assigns the value.
                    return (T) method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    // rethrow always throws by itself; the throw here only tells the compiler that
                    // the method ends.
                    throw rethrow(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new NoSuchMethodError(owner.getName() + "." + name);
    }

    /** Reads owner's field name on target. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Class<?> owner, String name, Object target) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(target);
        } catch (NoSuchFieldException e) {
            // The reflective exception is turned into the Error form, so callers need no
            // checked-exception handling.
            throw new NoSuchFieldError(owner.getName() + "." + name);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates an instance of the named class through its constructor taking args. */
    public static Object create(String className, Object... args) {
        try {
            // Uses the same matching as call: the first declared constructor with args.length
            // parameters is used, whatever its parameter types.
            for (Constructor<?> constructor : Class.forName(className).getDeclaredConstructors()) {
                if (constructor.getParameterTypes().length == args.length) {
                    constructor.setAccessible(true);
                    return constructor.newInstance(args);
                }
            }
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new NoSuchMethodError(className + ".<init>");
    }

    /**
     * An unchecked cause is thrown as it is, and a checked cause is wrapped in
     * IllegalStateException. The return type only lets callers write "throw rethrow(...)".
     */
    private static RuntimeException rethrow(Throwable cause) {
        if (cause instanceof RuntimeException) {
            throw (RuntimeException) cause;
        }
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        throw new IllegalStateException(cause);
    }
}
