/*
 * Runs the in-app purchase screen for six gem packages. onCreate wires the back button and six buy
 * buttons, shows a loading dialog and builds a BillingHelper. When billing setup ends,
 * PurchaseCallback posts a PurchaseTask to messageHandler on the main looper. A buy tap goes
 * through startPurchase, which checks the InAppBilling state and launches the buy intent. The
 * result comes back to onActivityResult, which reads the response code and checks the purchase
 * data's signature. messageHandler's codes 101 and 102 show and hide the loading dialog, and both
 * refreshPurchases and showCashIssueDialog send 102.
 */
package com.drasato.gayvideochatfree.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.drasato.gayvideochatfree.Base.BaseActivity;
import com.drasato.gayvideochatfree.R;

import app.callbacks.PurchaseConfirmListener;
import app.callbacks.PurchaseTask;
import app.core.AppConfig;
import androidx.appcompat.app.AlertDialog;

import app.util.billing.Security;

import app.ui.dialog.list.LoadingDialog;
import app.helper.BillingHelper;
import app.util.billing.InAppBilling;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseActivity extends BaseActivity {

  /**
   * Its inAppBilling field is read by startPurchase, onActivityResult and refreshPurchases.
   */
  public BillingHelper billingHelper;
  /**
   * The dialog shows from onCreate until a 102 message hides it, and onDestroy dismisses it if it
   * is still up.
   */
  public LoadingDialog progressDialog;

  /******************************************************************************************
   * Constructor & Init
   ******************************************************************************************/

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_purchase);
    for (int id : new int[] {R.id.purchase_title_back, R.id.token_purchase_btn1, R.id.token_purchase_btn2,
        R.id.token_purchase_btn3, R.id.token_purchase_btn4, R.id.token_purchase_btn5, R.id.token_purchase_btn6}) {
      findViewById(id).setOnClickListener(clickListener);
    }

    setStatusBarColor(getResources().getColor(R.color.colorPrimary));

    progressDialog = new LoadingDialog(this);

    progressDialog.show();

    // The empty braces create an anonymous subclass of BillingHelper, built with this activity.
    billingHelper = new BillingHelper(this) {};
  }

  /******************************************************************************************
   * Listener & Callback
   ******************************************************************************************/

  public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      // The handler is bound to the main looper, so messages sent from any thread change the
      // dialog on the UI thread. The isShowing checks make repeated 101 or 102 messages harmless,
      // and any other code does nothing.
      switch (msg.what){
        // show the loading dialog
        case 101:
          if(!progressDialog.isShowing()) progressDialog.show();
          break;
        // hide the loading dialog
        case 102:
          if(progressDialog.isShowing()) progressDialog.dismiss();
          break;

      }
    }
  };

  public void showCashIssueDialog(){
    // The loading dialog is hidden through the handler before the dialog below is shown.
    messageHandler.sendEmptyMessage(102);

    // The message is the cash-issue string followed by a contact line on a new line.
    String messageBuilder = getString(R.string.LN_CASH_ISSUE) + "\n(support@app.example)";
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // not cancelable
    builder.setCancelable(false);
    // With cancelling disabled, only the confirm button, handled by the shared
    // PurchaseConfirmListener.INSTANCE, closes the dialog.
    builder.setPositiveButton(
      getString(R.string.LN_CONFIRM),
      PurchaseConfirmListener.INSTANCE);
    // dialog message
    builder.setMessage(messageBuilder);
    builder.create().show();
  }

  /** Told when billing setup ends: the shop then refreshes its purchases. */
  public class PurchaseCallback implements InAppBilling.SetupListener {
    /**
     * Exposes the outer activity to whatever holds this callback, such as the PurchaseTask built
     * below.
     */
    public final PurchaseActivity purchaseActivity = PurchaseActivity.this;

    @Override
    public void onSetupFinished() {
      // Posting to messageHandler moves the work onto the main looper, whatever thread reports
      // that setup has finished.
      messageHandler.post(new PurchaseTask(this));
    }
  }

  public final View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The back id is checked first. The switch then maps buttons 1 to 6 to the product ids
      // gem200, gem500, gem1200, gem2500, gem6500 and gem15000.
      int i = v.getId();
      if (i == R.id.purchase_title_back) {
        finish();
      } else switch (i) {
        case R.id.token_purchase_btn1:
          startPurchase(PurchaseActivity.this, "gem200");
          break;
        case R.id.token_purchase_btn2:
          startPurchase(PurchaseActivity.this, "gem500");
          break;
        case R.id.token_purchase_btn3:
          startPurchase(PurchaseActivity.this, "gem1200");
          break;
        case R.id.token_purchase_btn4:
          startPurchase(PurchaseActivity.this, "gem2500");
          break;
        case R.id.token_purchase_btn5:
          startPurchase(PurchaseActivity.this, "gem6500");
          break;
        case R.id.token_purchase_btn6:
          startPurchase(PurchaseActivity.this, "gem15000");
          break;
      }
    }
  };

  /**
   * Launches the buy flow for one product id, with AppConfig.billingPayload as the developer
   * payload.
   */
  public static void startPurchase(PurchaseActivity context, String itemId){
    BillingHelper helper = context.billingHelper;
    try {
      InAppBilling inAppBilling = helper.inAppBilling;
      String payload = AppConfig.billingPayload;
      // The steps run in order; if any step throws, the later ones are skipped and the exception
      // is only printed.
      inAppBilling.checkNotDisposed();
      inAppBilling.checkSetupDone("launchPurchaseFlow");
      inAppBilling.flagStartAsync("launchPurchaseFlow");
      // onActivityResult below handles only request code 0.
      inAppBilling.launchBuyIntent(itemId, 0, payload);
    } catch (Exception e){
      e.printStackTrace();
    }
  }

  /******************************************************************************************
   * Public Method
   ******************************************************************************************/

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A null billing object skips all result handling, but super.onActivityResult at the end runs
    // for every request code.
    InAppBilling inAppBilling = billingHelper.inAppBilling;
    if (inAppBilling != null) {
      // If the RESPONSE_CODE extra is absent, the value stays 0 and takes the success path below.
      int responseCode = 0;
      if (requestCode == 0) {
        inAppBilling.checkNotDisposed();
        inAppBilling.checkSetupDone("handleActivityResult");
        // This is the end counterpart of the flagStartAsync call in startPurchase, and it runs for
        // every request-code-0 result.
        inAppBilling.flagEndAsync();
        if (data == null) {
          InAppBilling.getResponseDesc(-1002);
        } else {
          Object responseCodeExtra = data.getExtras().get("RESPONSE_CODE");
          if (responseCodeExtra != null) {
            // The extra may arrive as an Integer or a Long; a Long is narrowed to int, so 7L
            // becomes 7. Any other type throws a RuntimeException out of this method.
            if (responseCodeExtra instanceof Integer) {
              responseCode = (Integer) responseCodeExtra;
            } else {
              if (!(responseCodeExtra instanceof Long)) {
                responseCodeExtra.getClass().getName();
                String typeName = responseCodeExtra.getClass().getName();
                throw new RuntimeException("Unexpected type for intent response code: " + typeName);
              }
              responseCode = (int) ((Long) responseCodeExtra).longValue();
            }
          }
          String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
          String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
          // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. Only RESULT_OK with response code
          // 0 reaches the signature check; the other cases each take their own branch below.
          // Example: RESULT_OK with RESPONSE_CODE 1 takes the second branch.
          if (resultCode == -1 && responseCode == 0) {
            new StringBuilder("Extras: ").append(data.getExtras()).toString();
            // Both the purchase data and its signature must be present; if either is missing, the
            // -1008 branch is taken.
            if (purchaseData != null && dataSignature != null) {
              try {
                JSONObject purchase = new JSONObject(purchaseData);
                purchase.optString("orderId");
                purchase.optString("packageName");
                // productId is kept only for the verification failure message.
                String productId = purchase.optString("productId");
                purchase.optLong("purchaseTime");
                purchase.optInt("purchaseState");
                purchase.optString("developerPayload");
                purchase.optString("token", purchase.optString("purchaseToken"));
                // verify the purchase data against its signature
                if (!Security.verifyPurchase(inAppBilling.publicKey, purchaseData, dataSignature)) {
                  String failMessage = "Signature verification failed for sku " + productId;
                  if (failMessage != null && failMessage.trim().length() != 0) {
                    InAppBilling.getResponseDesc(-1003);
                  } else {
                    InAppBilling.getResponseDesc(-1003);
                  }
                }
              } catch (JSONException e) {
                // Malformed purchase JSON is printed and mapped to -1002, the same code used for a
                // null intent.
                e.printStackTrace();
                InAppBilling.getResponseDesc(-1002);
              }
            } else {
              data.getExtras().toString();
              InAppBilling.getResponseDesc(-1008);
            }
          } else if (resultCode == -1) {
            InAppBilling.getResponseDesc(responseCode);
          } else if (resultCode == 0) {
            InAppBilling.getResponseDesc(responseCode);
            InAppBilling.getResponseDesc(-1005);
          } else {
            Integer.toString(resultCode);
            InAppBilling.getResponseDesc(responseCode);
            InAppBilling.getResponseDesc(-1006);
          }
        }
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  public void refreshPurchases() {
    // Consumes every owned purchase; a billing problem shows the cash issue dialog.
    try {
      InAppBilling inAppBilling = billingHelper.inAppBilling;
      // Tokens are consumed one by one in query order. If one fails, the tokens before it stay
      // consumed and the rest are skipped.
      for (String token : inAppBilling.queryOwnedPurchases()) {
        inAppBilling.consumePurchase(token);
      }
      // The loading dialog is hidden here only after every token was consumed; on error,
      // showCashIssueDialog hides it instead.
      messageHandler.sendEmptyMessage(102);
    } catch (Exception e) {
      e.printStackTrace();
      showCashIssueDialog();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // A dialog left showing when the activity is destroyed would leak its window, so it is closed
    // here.
    if(progressDialog.isShowing()) progressDialog.dismiss();
  }

  @Override
  public void onBackPressed() {
    // The back key finishes the screen directly.
    finish();
  }

  /******************************************************************************************
   * Static Public
   ******************************************************************************************/

  public static void doNothing() {

  }

}
