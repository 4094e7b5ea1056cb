package observers;

/** The factory a host API needs before it creates handler holders. */
public final class ProxyFactory {
}
