/*
 * Helpers that always throw, declared void, so a caller's code after the call is never reached.
 * invalidOperationException throws UnsupportedOperationException. Every other helper throws
 * IllegalArgumentException, with a message built from the parameter name, the value and the text.
 */
package belvira.annotations.engine;

public final class ExceptionHelper {
    public static void argumentException(String message, String paramName) {
        // With an empty or null paramName, the message is used alone. Otherwise the name is placed
        // before it, separated by a space.
        if (Utils.isNullOrEmpty(paramName)) {
            throw new IllegalArgumentException(message);

        } else {
            throw new IllegalArgumentException(String.format("%s %s", paramName, message));
        }
    }

    public static void invalidOperationException(String message) {
        throw new UnsupportedOperationException(message);
    }

    public static void argumentOutOfRangeException(String paramName, Object actualValue, String message) {
        throw new IllegalArgumentException(String.format("%s %s %s", paramName, actualValue, message));
    }

    public static void argumentNullException(String paramName) {
        throw new IllegalArgumentException (paramName);
    }
}
