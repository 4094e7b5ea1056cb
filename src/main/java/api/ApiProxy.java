package api;

/** The factory a host API needs before it creates observer handles. */
public final class ApiProxy {
}
