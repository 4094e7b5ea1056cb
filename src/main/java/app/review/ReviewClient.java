/*
 * Holds the package name and the connector used to reach the review service, plus a shared logger
 * that RequestReviewTask also writes to.
 */
package app.review;

import app.common.PlayLogger;
import app.playcore.ServiceConnector;

/** Client of the store's review service for one package; service is null when the store cannot be reached. */
public final class ReviewClient {
    public static final PlayLogger LOGGER = new PlayLogger("ReviewService");
    public final String packageName;
    public final ServiceConnector service;

    public ReviewClient(String packageName, ServiceConnector service) {
        this.packageName = packageName;
        this.service = service;
    }
}
