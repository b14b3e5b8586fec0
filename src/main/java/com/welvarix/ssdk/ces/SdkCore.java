/*
 * Singleton core of an SDK that gathers device and app details and forwards them as numbered meta
 * entries through MetaSender. getInstance builds it once under a class lock. It resolves a
 * context, skips creation when a stored "nms" config exists, records environment paths, reuses or
 * creates a persisted install id, and starts the scheduler and an InitTask. start then records
 * identifiers, launches logging and reporting, and schedules delayed work. The setters send only
 * changed values and refresh the report. queryInfo answers numbered queries with single device or
 * app properties.
 */
package com.welvarix.ssdk.ces;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welvarix.ssdk.ConfigStore;
import com.welvarix.ssdk.DeviceInfo;
import com.welvarix.ssdk.LocationInfo;
import com.welvarix.ssdk.Logger2;
import com.welvarix.ssdk.NetworkInfo;
import com.welvarix.ssdk.PrefsProvider;
import com.welvarix.ssdk.Reporter;
import com.welvarix.ssdk.RomInfo;
import com.welvarix.ssdk.Scheduler;
import com.welvarix.ssdk.SdkConfig;
import com.welvarix.ssdk.SdkParams;
import com.welvarix.ssdk.SimInfo;
import com.welvarix.ssdk.SystemInfo;
import com.welvarix.ssdk.TaskManager;
import com.welvarix.ssdk.ThreadPool;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

public class SdkCore {
  /**
   * Set by getInstance before environment collection, which sends it as meta 114.
   */
  private int appKey;
  public Context context;
  /**
   * volatile so the double-checked creation in getInstance hands other threads a fully built
   * instance.
   */
  private static volatile SdkCore instance;
  /**
   * Set only after collectEnvInfo finishes without throwing, and later calls then skip collection.
   * A throw leaves it false, so the next call retries.
   */
  private static boolean initialized;
  /**
   * Static and shared. setExtras replaces it whole, and query 133 serialises it. It stays null
   * until setExtras is first called.
   */
  private static Map extras;
  /**
   * Starts at 1 in the static initializer. It becomes 4 when no context can be found, the stored
   * config's state when one exists, and 0 once an instance is built.
   */
  private static int state;
  private static SdkConfig nmsConfig;
  private String productId;
  private String userId = null;
  private String appVersion = null;
  private String pushToken = null;
  private int variant;

  public static int getState()
  {
    return state;
  }

  public static SdkCore peekInstance()
  {
    return instance;
  }

  public static SdkConfig getNmsConfig()
  {
    return nmsConfig;
  }

  public static String getProductId()
  {
    if (instance != null)
    {
      return instance.productId;
    }
    return null;
  }

  public static String getUserId() {
    if (instance != null)
    {
      return instance.userId;
    }

    return null;
  }

  /**
   * Queues PostSetupTask on the thread pool and returns without waiting.
   */
  public void postSetup() {
    ThreadPool.execute(new PostSetupTask(this));
  }

  public synchronized void setUserId(String paramString)
  {
    // Empty values and repeats of the current id are ignored. A new id is sent as meta 103, and
    // the report is refreshed before the field changes, unlike setPushToken and setAppVersion,
    // which store first.
    if ((!TextUtils.isEmpty(paramString)) && (!paramString.equals(this.userId)))
    {
      MetaSender.meta(103, null, paramString);
      Reporter.refresh();
      this.userId = paramString; } 
  }

  public synchronized void setPushToken(String paramString) {
    if ((!TextUtils.isEmpty(paramString)) && (!paramString.equals(this.pushToken))) {
      MetaSender.meta(111, null, paramString);
      this.pushToken = paramString;
      Reporter.refresh();
    }
  }

  public void setExtras(HashMap paramHashMap) {
    // A null map is ignored and the previous map kept. Otherwise the given map is stored by
    // reference in the static field.
    if (paramHashMap != null)
      extras = paramHashMap;
  }

  public synchronized void setAppVersion(String paramString)
  {
    if ((!TextUtils.isEmpty(paramString)) && (!paramString.equals(this.appVersion))) {
      MetaSender.meta(112, null, paramString);
      this.appVersion = paramString;
      Reporter.refresh();
    }
  }

  // Returns the device or app property selected by the query code.
  public Object queryInfo(int paramInt, Object paramObject)
  {
    // Codes are tested one after another. Codes 125, 128 and 202 give "", code 124 gives "[]", and
    // 130 and any unlisted code give null.
    if (paramInt == 123)
    {
      return SystemInfo.collect(this.context);
    }
    if (paramInt == 121)
    {
      Locale locale;
      // From API 24 the first entry of the default LocaleList is used, and older releases use
      // Locale.getDefault. Only the language code is returned.
      if (Build.VERSION.SDK_INT >= 24)
        locale = androidx.core.view.accessibility.LocaleHelper.firstLocale(LocaleList.getDefault());
      else {
        locale = Locale.getDefault();
      }
      return locale.getLanguage();
    }
    if (paramInt == 122) {
      String timeZoneName = null;
      try
      {
        // Style 0 is TimeZone.SHORT, so this is the short standard-time name. A failure leaves it
        // null, and "" is returned.
        timeZoneName = TimeZone.getDefault().getDisplayName(false, 0);
      }
      catch (Throwable localThrowable1)
      {
      }
      if (timeZoneName != null)
      {
        return timeZoneName.trim();
      }
      return "";
    }

    if (paramInt == 126)
    {
      return NetworkInfo.collect(this.context);
    }
    
    if (paramInt == 128) {
      return "";
    }
    if (paramInt == 120)
    {
      return DeviceInfo.collect();
    }
    
    if (paramInt == 124)
    {
      return "[]";
    }
    
    if (paramInt == 130)
    {
      return null;
    }
    
    if (paramInt == 145)
    {
      Context localContext = this.context;
      WifiManager wifiManager = (WifiManager)localContext.getApplicationContext().getSystemService("wifi");
      // Returns two characters: the first is "1" when Wi-Fi is enabled, the second "1" when the
      // SIM state is 5 (ready). For example, Wi-Fi off with a ready SIM gives "01".
      String wifiState = wifiManager != null && wifiManager.isWifiEnabled() ? "1" : "0";
      TelephonyManager telephonyManager = (TelephonyManager)localContext.getSystemService("phone");
      return wifiState.concat(telephonyManager != null && telephonyManager.getSimState() == 5 ? "1" : "0");
    }if (paramInt == 125)
      return "";
    if (paramInt == 129) {
      return RomInfo.collect(this.context);
    }
    if (paramInt == 141)
    {
      // -1 comes back when there is no context or the setting cannot be read.
      int i = -1;
      Context localContext = this.context;
      if (localContext != null) try {
          i = Settings.System.getInt(localContext.getContentResolver(), "screen_brightness", -1);
        }
        catch (Throwable localThrowable4)
        {
        }
      return String.valueOf(i);
    }if (paramInt == 131) {
      return Reporter.getReport();
    }
    
    if (paramInt == 132)
    {
      // paramObject must be a String here; it is passed on as the start tag.
      onStartDelayed((String)paramObject);
      return null;
    }
    if (paramInt == 134)
    {
      LocationInfo localLocationInfo = LocationInfo.getInstance(this.context);
      return localLocationInfo.getInfo();
    }

    if (paramInt == 140) {
      SimInfo localSimInfo1 = SimInfo.getInstance(this.context);
      return localSimInfo1.getInfo();
    }

    if (paramInt == 144) {
      SimInfo localSimInfo2 = SimInfo.getInstance(this.context);
      return localSimInfo2.getSummary();
    }

    if (paramInt == 133) {
      String localObject = null;
      try
      {
        JSONObject localJSONObject = new JSONObject();

        // Null values are written as empty strings. Any failure, including extras still being
        // null, makes the result "{}".
        for (Map.Entry localEntry : (Set<Map.Entry>)extras.entrySet())
        {
          if (localEntry.getValue() == null)
          {
            localJSONObject.put((String)localEntry.getKey(), "");
          }
          else {
            localJSONObject.put((String)localEntry.getKey(), localEntry.getValue());
          }
        }
        localObject = localJSONObject.toString();
      } catch (Throwable localThrowable5) {
      }
      return localObject != null ? localObject.trim() : "{}";

    }

    // Failures in codes 135 and 136, such as a missing package or signature, are printed and yield
    // null.
    try {
      if (paramInt == 135) {
        // SHA-1 fingerprint of the signing certificate as colon-separated upper-case hex
        byte[] signature = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 64).signatures[0].toByteArray();
        MessageDigest digest = MessageDigest.getInstance("SHA1");
        if (digest != null) {
          byte[] hash = digest.digest(signature);
          StringBuilder builder = new StringBuilder();
          for (byte value : hash) {
            // ORing with 0x100 forces three hex digits, so substring(1, 3) keeps two with any
            // leading zero. For example, byte 0x0a gives "10a", then "0A".
            builder.append(Integer.toHexString(value & 0xff | 0x100).substring(1, 3).toUpperCase());
            builder.append(":");
          }
          // Drops the colon left after the last byte.
          return builder.substring(0, builder.length() - 1);
        }
        return null;
      }
      if (paramInt == 136) {
        return this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 64).signatures[0].toByteArray();
      }
    }
    catch (Throwable localThrowable2)
    {
      localThrowable2.printStackTrace();
      return null;
    }

    if (paramInt == 201) {
      String androidId = null;
      Context localContext = this.context;
      try
      {
        // Null or a failed read gives "", and otherwise the trimmed value is returned.
        androidId = Settings.Secure.getString(localContext.getContentResolver(), "android_id");
      } catch (Throwable localThrowable6) {
      }
      return androidId != null ? androidId.trim() : "";
    }

    // Code 202 skips the remaining checks and reaches the final return of "".
    if (paramInt != 202)
    {
      if (paramInt == 236) {
        String propertyName = (String)paramObject;
        String propertyValue = null;
        try
        {
          // Calls the hidden android.os.SystemProperties.get(String) by reflection with
          // paramObject as the key. Any failure leaves the result null.
          Class localClass = Class.forName("android.os.SystemProperties");
          Method localMethod = localClass.getDeclaredMethod("get", new Class[] { String.class });
          propertyValue = (String)localMethod.invoke(null, new Object[] { propertyName });
        }
        catch (Throwable localThrowable3)
        {
        }
        return propertyValue;
      }

      if (paramInt == 142) {
        String resourcePath = null;
        Context localContext = this.context;
        try
        {
          // Path of the installed package file, trimmed, or "" when it cannot be read.
          resourcePath = localContext.getPackageResourcePath();
        } catch (Throwable localThrowable7) {
        }
        return resourcePath != null ? resourcePath.trim() : "";
      }

      if (paramInt == 143) {
        return SystemInfo.collectExtra(this.context);
      }
      return null;
    }
    return "";
  }

  public static SdkCore getInstance(Context paramContext, String paramString1, int paramInt1, int paramInt2, int paramInt3)
  {
    // The unlocked check avoids taking the lock once an instance exists. The second check inside
    // the lock stops two threads from both creating one.
    if (instance == null) {
      synchronized (SdkCore.class) {
        if (instance == null) {
          Object localObject1;
          if (paramContext == null) {
            // With no context supplied, the current Application is fetched through
            // ActivityThread.currentApplication by reflection. If that fails too, the call ends
            // with state 4.
            try {
              Class localClass = Class.forName("android.app.ActivityThread");
              Method localMethod = localClass.getMethod("currentApplication", new Class[0]);
              localObject1 = (Application)localMethod.invoke(null, new Object[0]);
            } catch (Throwable localThrowable) {
              localObject1 = null;
            }
            paramContext = localObject1 != null ? ((Application)localObject1).getApplicationContext() : null;
          }

          if (paramContext == null) {
            state = 4;
            return null;
          }

          // Set before the config check, so it is recorded even when creation is skipped.
          SdkParams.sdkId = paramInt1;

          localObject1 = ConfigStore.load(paramContext, "nms");

          // A stored "nms" config stops creation. Its state is copied, it becomes nmsConfig and
          // null is returned, so instance stays null and every later call takes this path again.
          if (localObject1 != null) {
            state = ((SdkConfig)localObject1).state;
            nmsConfig = (SdkConfig)localObject1;
            return null;
          }
          SdkCore core = new SdkCore(paramContext, paramString1);
          core.appKey = paramInt2;
          core.variant = paramInt3;

          // Runs after appKey and variant are assigned, so meta 114 carries the key passed in.
          core.collectEnvInfo(paramContext);

          // Reuse the stored install id or create and persist a new one
          String installId = "";
          SharedPreferences preferences = PrefsProvider.get(paramContext);
          if (preferences != null) {
            installId = preferences.getString("iid", "");
          }
          // A fresh UUID is saved with commit, which writes synchronously, so later launches reuse
          // it. When no preferences are available, a new id is made and sent each time.
          if (TextUtils.isEmpty(installId)) {
            installId = UUID.randomUUID().toString();
            SharedPreferences newPreferences = PrefsProvider.get(paramContext);
            if (newPreferences != null) {
              newPreferences.edit().putString("iid", installId).commit();
            }
          }
          if (!TextUtils.isEmpty(installId)) {
            MetaSender.meta(104, null, installId);
          }

          Scheduler.init(paramContext);
          // The instance is published only after setup, and the InitTask is queued last.
          instance = core;
          state = 0;
          ThreadPool.execute(new InitTask());
        }
      }

    }

    return instance;
  }

  /**
   * The four arguments are sent as meta 113, 103, 112 and 111 without the setters' empty or
   * unchanged checks. Only userId and appVersion are stored in fields.
   */
  public void start(String paramString1, String paramString2, String paramString3, String paramString4) {
    this.userId = paramString2;
    this.appVersion = paramString3;

    MetaSender.meta(113, null, paramString1);
    MetaSender.meta(112, null, paramString3);
    MetaSender.meta(103, null, paramString2);
    MetaSender.meta(111, null, paramString4);
    try
    {
      Logger2.start();
      Reporter.start(this.context, this.productId, new ReportCallback(this));
      // Any throw from logging, reporting or the delayed start is swallowed, so start never fails
      // to its caller.
      onStartDelayed("CZL-L1st");
    }
    catch (Throwable localThrowable)
    {
    }
  }

  private void collectEnvInfo(Context paramContext)
  {
    // Runs only with a context and only until one full pass succeeds. Each path falls back to ""
    // when its lookup throws or returns null.
    if ((paramContext != null) && (!initialized)) {
      try {
        MetaSender.meta(101, null, "1");

        MetaSender.meta(102, null, this.productId);
        MetaSender.meta(114, null, Integer.valueOf(this.appKey));
        MetaSender.meta(105, null, ThreadPool.contextValue(paramContext) + "");

        Object localObject1 = "";
        String str1 = null;
        try {
          str1 = paramContext.getPackageName();
        } catch (Throwable localThrowable1) {
        }
        if (str1 != null) localObject1 = ((String)str1).trim();
        MetaSender.meta(106, null, (String)localObject1);

        localObject1 = "";
        str1 = null;
        try {
          str1 = paramContext.getFilesDir().getAbsolutePath();
        } catch (Throwable localThrowable2) {
        }
        if (str1 != null) localObject1 = ((String)str1).trim();
        MetaSender.meta(107, null, (String)localObject1);

        localObject1 = "";
        str1 = null;
        try {
          str1 = paramContext.getApplicationInfo().sourceDir;
        } catch (Throwable localThrowable3) {
        }
        if (str1 != null) localObject1 = ((String)str1).trim();
        MetaSender.meta(108, null, (String)localObject1);

        localObject1 = "";
        str1 = null;
        try {
          str1 = Environment.getExternalStorageDirectory().getAbsolutePath();
        } catch (Throwable localThrowable4) {
        }
        if (str1 != null) localObject1 = ((String)str1).trim();
        MetaSender.meta(109, null, (String)localObject1);

        localObject1 = "";
        str1 = null;
        try {
          str1 = Environment.getDataDirectory().getPath();
        } catch (Throwable localThrowable5) {
        }
        if (str1 != null) localObject1 = ((String)str1).trim();
        MetaSender.meta(110, null, (String)localObject1);

        initialized = true; } catch (Throwable localThrowable6) {
      }
    }
  }

  public void onStartDelayed(String paramString) {
    try {
      // Only the "CZL-L1st" tag schedules a DelayedStartTask 10 seconds later, and only when
      // TaskManager has a handler. Every call still queues PostSetupTask and runs the scheduler.
      if ("CZL-L1st".equals(paramString))
      {
        Handler localHandler = TaskManager.getInstance().getHandler();
        if (localHandler != null) {
          localHandler.postDelayed(new DelayedStartTask(this.context, paramString), 10000L);
        }
      }
      ThreadPool.execute(new PostSetupTask(this));

      Scheduler.run();
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
  }

  /**
   * Private, so instances come only from getInstance.
   */
  private SdkCore(Context paramContext, String productId) {
    this.context = paramContext;
    this.productId = productId;
  }

  static
  {
    // State reads 1 until getInstance sets it.
    state = 1;
  }
}
