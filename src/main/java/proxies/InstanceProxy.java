package proxies;

/** The factory a MultiHandler host API creates its values with. */
public final class InstanceProxy {
}
