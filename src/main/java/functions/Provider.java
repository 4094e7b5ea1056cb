package functions;

/**
 * Single-method interface that supplies an untyped value on demand, usable as a lambda.
 */
public interface Provider {
	Object get();
}
