/*
 * Shows an information screen with the app version and four menu rows. All four rows share one
 * click listener, which forwards to the static onMenuClick. That method switches on the view id:
 * the license row opens LicenseActivity, the privacy-policy and terms rows hand a URL to an
 * external viewer, and the leave row asks for confirmation in a dialog. The system back key
 * finishes the activity directly.
 */
package com.drasato.gayvideochatfree.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drasato.gayvideochatfree.Base.BaseActivity;
import com.drasato.gayvideochatfree.R;

import app.core.AppConfig;

import app.callbacks.IntroduceActionClickListener;
import app.callbacks.IntroduceCloseListener;
import app.callbacks.IntroduceLoginClickListener;

public class IntroduseActivity extends BaseActivity
{

  /******************************************************************************************
   * Constructor & Init
   ******************************************************************************************/

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_introduce);
    setStatusBarColor(Color.parseColor("#3e3f41"));
    TextView versionTextview = findViewById(R.id.introduce_version);
    
    // The title's back button uses its own listener class rather than menuClickListener.
    findViewById(R.id.title_back).setOnClickListener(new IntroduceCloseListener(this));
    findViewById(R.id.introduce_menu_lisence).setOnClickListener(menuClickListener);
    findViewById(R.id.introduce_menu_privacy_policy).setOnClickListener(menuClickListener);
    findViewById(R.id.introduce_menu_terms).setOnClickListener(menuClickListener);
    findViewById(R.id.introduce_menu_backout).setOnClickListener(menuClickListener);

    // The app reads its own package info; if that throws, the exception is only printed and the
    // version view keeps its layout text.
    try
    {
      PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      versionTextview.setText(pInfo.versionName);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /******************************************************************************************
   * Listener & Callback
   ******************************************************************************************/

  public final View.OnClickListener menuClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      // Field initializers run at construction, so this listener already exists when onCreate
      // registers it. It passes the outer activity as the context for intents and dialogs.
      onMenuClick(IntroduseActivity.this, v);
    }
  };

  public static void onMenuClick(IntroduseActivity ctx, View v)
  {
      // The switch has no default, so a view id that matches no case does nothing.
      switch (v.getId())
      {
          case R.id.introduce_menu_lisence:
              Intent intent = new Intent(ctx, LicenseActivity.class);
              // LicenseActivity receives AppConfig.privacyPolicyUrl under the "url" extra key.
              intent.putExtra("url", AppConfig.privacyPolicyUrl);
              // This flag keeps the current activity from receiving onUserLeaveHint as it is
              // paused for the license screen.
              intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
              ctx.startActivity(intent);
              break;
          case R.id.introduce_menu_privacy_policy:
              // ACTION_VIEW lets the system choose an app for the URI; if no app can handle it,
              // startActivity throws ActivityNotFoundException.
              ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.privacyPolicyUrl)));
              break;
          case R.id.introduce_menu_terms:
              ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.blogUrl)));
              break;
          case R.id.introduce_menu_backout:
              AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
              // not cancelable
              builder.setCancelable(false);
              // Because cancelling is disabled, back presses and outside taps do not dismiss the
              // dialog, so the user must choose confirm or cancel. Both listeners are built with
              // this activity.
              builder.setPositiveButton(
                ctx.getString(R.string.LN_CONFIRM),
                new IntroduceLoginClickListener(ctx));
              builder.setNegativeButton(
                ctx.getString(R.string.LN_CANCEL),
                new IntroduceActionClickListener(ctx));
              // dialog message
              builder.setMessage(ctx.getString(R.string.LN_SETTING_LEAVE_MEMBER_QUESTION));
              builder.create().show();
              break;

      }
  }

  /******************************************************************************************
   * Public Method
   ******************************************************************************************/

  @Override
  public void onBackPressed()
  {
    // The system back key finishes this activity directly.
    finish();
  }

  /******************************************************************************************
   * Static Public
   ******************************************************************************************/

  public static void doNothing()
  {

  }

}
