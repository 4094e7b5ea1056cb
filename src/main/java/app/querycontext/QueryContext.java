package app.querycontext;

/** Context of one query run; the caches take it but keep nothing in it. */
public final class QueryContext {
}
