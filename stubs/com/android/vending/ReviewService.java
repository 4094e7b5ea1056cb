// Stands in for the store app's in-app review service (the binder the store exposes): it answers a
// review request with the intent that launches the review flow for the package.
package com.android.vending;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.review.RequestReviewTask;

public class ReviewService {
    private final Context context;

    public ReviewService(Context context) { this.context = context; }

    public void requestReview(String packageName, RequestReviewTask callback) {
        // The package is also the intent's data: intents that differ only in extras are one PendingIntent.
        Intent flow = new Intent("com.android.vending.REVIEW").setPackage("com.android.vending")
                .setData(Uri.fromParts("package", packageName, null)).putExtra("package", packageName);
        callback.onReviewFlow(PendingIntent.getActivity(context, 0, flow, PendingIntent.FLAG_IMMUTABLE));
    }
}
