/*
 * Callback that takes one untyped value and returns nothing.
 */
package app.functions;

public interface Consumer {
    void accept(Object value);
}
