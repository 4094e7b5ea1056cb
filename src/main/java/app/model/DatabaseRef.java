/*
 * Identifies a database by project and database id; toString gives, e.g.,
 * projects/p1/databases/db1 for p1 and db1.
 */
package app.model;

/** Names one database of one project. */
public final class DatabaseRef {
    public final String projectId;
    public final String databaseId;

    public DatabaseRef(String projectId, String databaseId) {
        this.projectId = projectId;
        this.databaseId = databaseId;
    }

    @Override
    public String toString() {
        return "projects/" + projectId + "/databases/" + databaseId;
    }
}
