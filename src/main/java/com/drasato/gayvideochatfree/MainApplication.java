/*
 * Prepares the process at start: it installs MultiDex and a default crash handler and stores the
 * device's language and country in static AppConfig fields. It then initializes Fresco, zeroes the
 * launcher badge and starts the Mobile Ads SDK.
 */
package com.drasato.gayvideochatfree;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.core.AppConfig;
import app.util.AppUtils;
import app.util.CrashHandler;

import java.util.Locale;
import java.util.Map;

public class MainApplication extends MultiDexApplication
{

  /******************************************************************************************
   * Constructor & Init
   ******************************************************************************************/

  @Override
  public void attachBaseContext(Context base)
  {
    // The base context is attached by the superclass first, and only then passed to MultiDex.install.
    super.attachBaseContext(base);
    MultiDex.install(base);
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    // The handler is installed before the remaining setup, so exceptions thrown later on threads
    // without their own handler reach CrashHandler.
    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getApplicationContext()));
    MultiDex.install(this);
    // The device's language and country, sent with every sign-up and compared with a peer's.
    Locale locale = getResources().getConfiguration().locale;
    AppConfig.languageCode = locale.getLanguage();
    // Locale.ROOT makes the uppercasing the same whatever the device language, so rules such as
    // Turkish dotted and dotless i cannot change the code.
    AppConfig.countryCode = locale.getCountry().toUpperCase(Locale.ROOT);

    //fresco image library init.
    Fresco.initialize(MainApplication.this);
    // The badge preference and the launcher badge both restart at 0 on every process start.
    AppUtils.setPrefInt(getString(R.string.pref_launcher_bagde_counter), 0);
    AppUtils.setBadgeCount(getApplicationContext(), 0);

    // Initialization is asynchronous; the listener receives each adapter's status once it
    // completes.
    MobileAds.initialize(this, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {
        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
        for (String adapterClass : statusMap.keySet()) {
          AdapterStatus status = statusMap.get(adapterClass);
          String.format(
                  "Adapter name: %s, Description: %s, Latency: %d",
                  adapterClass, status.getDescription(), status.getLatency());
        }
      }
    });
  }

}
