/*
 * Adds Play Billing on top of the consent activity: startBillingConnection builds the
 * BillingClient, and once setup succeeds checks owned in-app purchases and may fetch the product
 * price. Results from queryOwnedPurchases and onPurchasesUpdated go through updatePurchaseState,
 * which moves to the main thread; applyPurchaseResult then stores monetizerAdsMode as the
 * "MonetizerAdsMode" preference, notifies the subclass when it flips and acknowledges the
 * purchase. The product id everywhere is application.supportUrl. application, appState and
 * billingClient are set by startBillingConnection, and the other billing methods dereference them,
 * so it must run first.
 */
package app.consent;

import android.os.Looper;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

public abstract class BillingAdActivity extends AdConsentActivity implements PurchasesUpdatedListener {

    /**
     * Set by startBillingConnection and read by later callbacks for the product id and price text.
     */
    public AppApplication application = null;
    public ConsentState appState = null;
    private BillingClient billingClient = null;

    /**
     * Only a purchase in state 1 (purchased) that is not yet acknowledged is sent for
     * acknowledgement; a null purchase, as from ITEM_ALREADY_OWNED, does nothing, and exceptions
     * such as a null billingClient are caught.
     */
    void handlePurchase(Purchase purchase) {
        try {
            if (purchase != null && !purchase.isAcknowledged() && purchase.getPurchaseState() == 1) {
                // Acknowledge the purchase
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        int responseCode = billingResult.getResponseCode();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The client is ended and dropped only when ready; afterwards startBillingConnection is needed
     * before any billing call.
     */
    public void disconnectBilling() {
        if (billingClient!= null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Billing callbacks can arrive off the main thread, and applyPurchaseResult shows a Toast, so
     * the work runs directly only on the main looper and is posted to the UI thread otherwise.
     */
    void updatePurchaseState(final boolean monetizerAdsMode, final Purchase purchase) {
        if (Looper.myLooper() == Looper.getMainLooper()) { // Whether the current thread is the main thread
            applyPurchaseResult(monetizerAdsMode, purchase);
        } else {
            // Otherwise post to the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyPurchaseResult(monetizerAdsMode, purchase);
                }
            });
        }
    }

    /**
     * Examples: old 1 and enabled false gives 0, a flip, onPurchaseStateChanged and the revoked
     * Toast; old 0 and enabled true gives a flip and acknowledgement with no Toast; old 1 and true
     * again only calls handlePurchase.
     */
    void applyPurchaseResult(boolean monetizerAdsModeEnabled, Purchase purchase) {
        int oldState = appState.monetizerAdsMode;
        appState.monetizerAdsMode = monetizerAdsModeEnabled ? 1 : 0;
        appState.putIntPref("MonetizerAdsMode", monetizerAdsModeEnabled ? 1 : 0);
        if ((oldState != 0) != (appState.monetizerAdsMode != 0)) {
            onPurchaseStateChanged();
        }

        if (oldState != 0 && appState.monetizerAdsMode == 0) {
            Toast.makeText(getApplicationContext(), AppStrings.purchaseRevokedMessage, Toast.LENGTH_LONG).show();
        }

        if (monetizerAdsModeEnabled) {
            handlePurchase(purchase);
        }
    }

    public void startBillingConnection(final AppApplication app, final ConsentState settings, final boolean loadedProduct) {
        application = app;
        appState = settings;
        // Each call builds a new client with this activity as the purchase listener, with pending
        // one-time purchases and automatic service reconnection enabled.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .enableAutoServiceReconnection()
                .setListener(this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Check the owned purchases
                    queryOwnedPurchases();

                    // Fetch the price when forced or when the consent status is unknown or no ads
                    if (loadedProduct || (appState.consentStatus == 1 || appState.consentStatus == 0)) {
                        // A single-item list holding the supportUrl product id, turned into one
                        // "inapp" product query.
                        List<String> productType = Collections.singletonList(application.supportUrl);
                        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                        for (String product : productType) {
                            productList.add(
                                    QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId(product)
                                            .setProductType("inapp")
                                            .build());
                        }

                        QueryProductDetailsParams queryProductDetailsParams =
                                QueryProductDetailsParams.newBuilder()
                                        .setProductList(productList)
                                        .build();
                        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsList) {
                                // Process the result.
                                List<ProductDetails> productDetails = productDetailsList.getProductDetailsList();
                                if (productDetails != null && productDetails.size() > 0) {
                                    // The formatted price of the first returned product is stored
                                    // in application.termsUrl only when it is non-empty.
                                    String priceText = productDetails.get(0).getOneTimePurchaseOfferDetails().getFormattedPrice();
                                    if (priceText.length() > 0)
                                        application.termsUrl = priceText;
                                }
                            }
                        });
                    }
                }
            }

            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Queries details for productId and launches the billing flow with the first result; an empty
     * or null result does nothing, and only exceptions thrown while setting up the query show the
     * retry Toast.
     */
    public void launchPurchaseFlow(String productId, String productType) {
        try
        {
            List<String> product = Collections.singletonList(productId);
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            for (String productItem : product) {
                productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productItem)
                        .setProductType("inapp")
                        .build());
            }

            QueryProductDetailsParams queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
            final BillingAdActivity activity = this;
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsList) {
                    // Process the result.
                    List<ProductDetails> productDetails = productDetailsList.getProductDetailsList();
                    if (productDetails != null && productDetails.size() > 0) {
                        ProductDetails productDetailsObject = productDetails.get(0);

                        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                            new ArrayList<>();
                        productDetailsParamsList.add(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetailsObject)
                                .build());
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();
                        billingClient.launchBillingFlow(activity, billingFlowParams);
                    }
                }
            });
        } catch (Exception e) {
            application.showToastText("You cannot complete your purchase now. Please try again later.");
            e.printStackTrace();
        }
    }

    /**
     * The first owned product matching supportUrl in state 1 turns ads mode on and stops the loop;
     * an OK response with no match turns it off, and a non-OK or null response leaves it
     * unchanged.
     */
    public void queryOwnedPurchases() {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchasesResponseListener() {
        @Override
        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> productDetailsList) {
            if (billingResult != null) {
                int responseCode = billingResult.getResponseCode();

                if (responseCode == BillingClient.BillingResponseCode.OK &&
                        productDetailsList != null) {
                    if (!productDetailsList.isEmpty()) {
                        for (Purchase purchase : (List<Purchase>) productDetailsList) {
                            if (purchase.getProducts().contains(application.supportUrl) && purchase.getPurchaseState() == 1) {
                                updatePurchaseState(true, purchase);
                                return;
                            }
                        }
                    }

                    updatePurchaseState(false, null);
                }
            }
        }
    });
    }

    /**
     * On OK each matching purchased item is applied and acknowledged; ITEM_ALREADY_OWNED turns the
     * mode on with no purchase to acknowledge; USER_CANCELED resets lastPurchaseCheck; other codes
     * are ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();

        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase: (List<Purchase>) purchases) {
                if (purchase.getProducts().contains(application.supportUrl) && purchase.getPurchaseState() == 1) {
                    updatePurchaseState(true, purchase);
                }
            }
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            updatePurchaseState(true, null);
        } else if (responseCode ==  BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            lastPurchaseCheck = 0;
        }
    }

    // Triggered when current ad mode is changed from purchase
    public abstract void onPurchaseStateChanged();

    @Override
    public void queryPurchases() {
        // Starts the purchase flow for the supportUrl product as an "inapp" item.
        launchPurchaseFlow(application.supportUrl, "inapp");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppApplication theApp = (AppApplication) getApplication();

        // MainActivity rechecks owned purchases on each resume so a refund or purchase made
        // elsewhere updates the ads mode.
        if (this.getClass().getName().contains("MainActivity")) {
            queryOwnedPurchases();
        }

        // A resume less than 1000 ms after a full-screen event, with appState set, clears that
        // timestamp so the prompt shows once; confirming starts the purchase flow, and any other
        // resume runs AdDisplayer instead.
        if (theApp.lastFullScreenMillis > 0 &&
                System.currentTimeMillis() - theApp.lastFullScreenMillis < 1000 &&
                appState != null) {
            theApp.lastFullScreenMillis = 0;
            new PurchaseRestorePrompt().show(this, theApp, appState, new PurchaseRestorePrompt.ConfirmListener() {
                @Override
                public void onConfirm() {
                    launchPurchaseFlow(application.supportUrl, "inapp");
                }
            });
        } else {
            new AdDisplayer().show(this, theApp, appState);
        }
    }
}
