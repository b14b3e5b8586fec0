package functions;

/**
 * A block of code with no argument, run through {@link #invoke()}.
 */
public interface Action {
    Object invoke();
}
