// Stand-in for the Play Billing library (BillingClient). No store is reached, so everything answers UNPAID: the
// connection succeeds, each asked product has details without a price, and a purchase flow ends
// with the user not paying. Answers come on the main looper, as from the store's service.
// Test hook: markPurchased(sku) records a product as bought, and every connected client hears of
// it as a new purchase; clearPurchases() forgets them all, and the clients connected so far.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class BillingClient {
    private static final Set<String> bought = new CopyOnWriteArraySet<>();
    private static final Set<BillingClient> connected = new CopyOnWriteArraySet<>();
    private final PurchasesUpdatedListener purchasesListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: marks a product bought. */
    public static void markPurchased(final String sku) {
        bought.add(sku);
        for (final BillingClient client : connected) {
            client.handler.post(() -> {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(new Purchase(sku));
                client.purchasesListener.onPurchasesUpdated(ok(), purchases);
            });
        }
    }

    /** Test hook: forgets every product marked bought, and the clients connected so far. */
    public static void clearPurchases() {
        bought.clear();
        connected.clear();
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void startConnection(final BillingClientStateListener listener) {
        handler.post(() -> {
            ready = true;
            connected.add(this);
            listener.onBillingSetupFinished(ok());
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
        connected.remove(this);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        handler.post(() -> {
            List<SkuDetails> details = new ArrayList<>();
            for (String sku : params.skus) details.add(new SkuDetails(sku, null));
            listener.onSkuDetailsResponse(ok(), details);
        });
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        handler.post(() -> {
            List<Purchase> purchases = new ArrayList<>();
            for (String sku : bought) purchases.add(new Purchase(sku));
            listener.onQueryPurchasesResponse(ok(), purchases);
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        handler.post(() -> purchasesListener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.USER_CANCELED, "No payment made"), null));
        return ok();
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
