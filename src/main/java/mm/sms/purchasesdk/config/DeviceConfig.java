/*
 * Static state shared across the SMS billing code: app credentials, account, seller and merchant
 * codes, order number, phone identifiers, a purchase lock and screen-layout values.
 * generateTransactionId builds an elapsed-time code, strips and converts the numeric identifiers
 * to base 36, and passes them to IdentifyApp. initScreenLayout restores ScreenLayout defaults and
 * then scales them to the screen size and orientation. tryLock and unlock bracket a single
 * operation, and unlock clears the context and per-order state through releaseState. setContext
 * must therefore be called again before anything that reads mContext, such as readImsi, readImei
 * or getSoFilePath.
 */
package mm.sms.purchasesdk.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import mm.sms.purchasesdk.fingerprint.IdentifyApp;
import mm.sms.purchasesdk.ui.ScreenLayout;

public class DeviceConfig {
    public static int screenHeight;
    public static int screenWidth;
    private static String accountId = "";
    private static Boolean ready = false;
    private static boolean locked = false;
    /**
     * -1 while the lock is free; otherwise the owner passed to tryLock.
     */
    public static int lockHolder = -1;
    public static Boolean debugEnabled = false;
    private static Boolean enabled = true;
    private static int lastResult = -1;
    private static String appId = "";
    private static String appKey = "";
    private static String orderNo = "";
    private static String serviceCode = "15985";
    private static int sessionTimeout = 60;
    private static Boolean testing = false;
    private static String phoneNumber = null;
    private static String transTime = "";
    private static String merchantId = "";
    private static String sellerCode = "3005421073";
    public static boolean useAltAppId = false;
    public static String osSdkVersion = Build.VERSION.SDK;
    public static String deviceModel = Build.MODEL;
    private static String extraInfo = "";
    private static boolean trace = false;
    private static int billingMode = 1;
    private static String imsi = "";
    private static String imei = "";
    public static float density = 0.0f;
    private static Boolean resetFlag = false;
    private static String sdkVersion = "1.2.0";
    private static boolean promptEnabled = true;
    /**
     * Null until setContext is called, and set back to null by releaseState.
     */
    private static Context mContext = null;

    public static String getEmptyPlaceholder() {
        return "";
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static void setContext(Context toContext) {
        mContext = toContext;
    }

    public static Context getContext() {
        return mContext;
    }

    public static void setPromptEnabled(boolean isEnabled) {
        promptEnabled = isEnabled;
    }

    public static boolean isPromptEnabled() {
        return promptEnabled;
    }

    public static String readImsi() {
        // A null or empty subscriber id is replaced with a fixed
        // numeric value, which keeps the Long.parseLong call in generateTransactionId from
        // failing.
        imsi = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        if (imsi == null || imsi.equals("")) {
            imsi = "10086";
        }
        Logger.log(0, "MMBillingSDk", "Imsi-->" + imsi);
        return imsi;
    }

    public static String readImei() {
        // The log shows the raw device id, before an empty value is replaced.
        imei = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        Logger.log(0, "MMBillingSDk", "mImei-->" + imei);
        if (imei == null || imei.equals("")) {
            imei = "10086";
        }
        return imei;
    }

    public static String formatNow() {
        // Gives 14 digits: four for the year, then two each for month, day, hour, minute and
        // second.
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = myFmt.format(curDate);
        Logger.debug("MMBillingSDk", "str time =  " + str);
        return str;
    }

    public static String getUserNotice() {
        return "尊敬的用户，欢迎使用中国移动手机话费支付，您的支付请求将通过短信加密方式发送给中国移动支付系统。支付成功后，您可登陆mm.10086.cn或拨打10086查询购买记录。 ";
    }

    public static String getPackageName() {
        PackageInfo pinfo = null;
        try {
            // Looks up the package info of the stored context's own package, so setContext must
            // have been called first.
            pinfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pinfo.packageName;
    }

    public static String getActiveAppId() {
        return useAltAppId ? "1252013612878427" : "1065842410";
    }

    public static String getAppVersionName() {
        PackageInfo pinfo = null;
        try {
            pinfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pinfo.versionName;
    }

    public static String getTransTime() {
        return transTime;
    }

    public static String getAccountId() {
        // In testing mode the stored accountId is overwritten, so the fixed value stays even after
        // testing is switched off.
        if (isTesting()) {
            accountId = "99999999";
        }
        return accountId;
    }

    public static String getSellerCode() {
        return sellerCode;
    }

    public static void setTransTime(String str) {
        transTime = str;
    }

    public static void setAccountId(String toValue) {
        accountId = toValue;
    }

    public static void setExtraInfo(String toValue) {
        extraInfo = toValue;
    }

    public static String getPayChannel() {
        return "SMS";
    }

    public static String getOrderNo() {
        return orderNo;
    }

    public static void setOrderNo(String toValue) {
        orderNo = toValue;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppCredentials(String id, String key) {
        appId = id;
        appKey = key;
    }

    public static int getSessionTimeout() {
        return sessionTimeout;
    }

    public static void setTesting(Boolean toValue) {
        testing = toValue;
    }

    public static Boolean isTesting() {
        return testing;
    }

    public static String getMerchantId() {
        return merchantId;
    }

    public static String setMerchantId(String str) {
        merchantId = str;
        return merchantId;
    }

    public static void setBillingMode(int toMode) {
        billingMode = toMode;
    }

    public static int getBillingMode() {
        return billingMode;
    }

    public static void setSellerCode(String sCode) {
        sellerCode = sCode;
    }

    public static void setPhoneNumber(String toNumber) {
        // Blank or whitespace-only input clears the number to null; toNumber itself must not be
        // null.
        if (toNumber.trim().length() == 0) {
            phoneNumber = null;
        } else {
            phoneNumber = toNumber;
        }
    }

    public static String getPhoneNumber() {
        return phoneNumber;
    }

    public static Boolean isReady() {
        return ready;
    }

    public static void setReady(Boolean isReady) {
        ready = isReady;
    }

    public static void setEnabled(Boolean toValue) {
        enabled = toValue;
    }

    public static Boolean isEnabled() {
        return enabled;
    }

    public static void setLastResult(int iLastResult) {
        lastResult = iLastResult;
    }

    public static int getLastResult() {
        return lastResult;
    }

    public static String getServiceCode() {
        return serviceCode;
    }

    // Seconds elapsed since 2011-01-01, encoded in base 36
    public static String getElapsedTimeCode() {
        Date startDate;
        // The parse uses the default time zone, so the start point is local time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str = "2011-01-01 0:0:0";
        Date now = new Date();
        try {
            startDate = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            // If parsing fails the start is taken as now, so the elapsed seconds come out as about
            // 0 and the code as "0".
            startDate = now;
        }
        return toBase36((new Date().getTime() - startDate.getTime()) / 1000);
    }

    /**
     * Expects a digit from 0 to 35: 0–9 give themselves, 10 gives 'A' and 35 gives 'Z'.
     */
    public static String toBase36Digit(long digit) {
        if (digit < 10) {
            return "" + digit;
        }
        return String.valueOf((char) ('A' + digit - 10));
    }

    public static String toBase36(long value) {
        Logger.debug("MMBillingSDk", "t10=  " + value);
        Logger.debug("MMBillingSDk", "tt=  " + value);
        // Digits are appended least significant first and the string is reversed at the end, e.g.
        // 1000 gives 'S' (1000 % 36 = 28), then 'R' (27), so "SR" reversed is "RS". Zero yields
        // "0", because the first digit is always emitted.
        String result = toBase36Digit(value % 36);
        for (long rest = value / 36; rest > 0; rest /= 36) {
            result = result + toBase36Digit(rest % 36);
        }
        String reversed = new StringBuffer(result).reverse().toString();
        Logger.debug("MMBillingSDk", "result=  " + result);
        Logger.debug("MMBillingSDk", "reresult=  " + reversed);
        Logger.debug("MMBillingSDk", "result.length()=  " + result.length());
        return reversed;
    }

    public static String removePunctuation(String sourceString) {
        // Removes ASCII letters and the listed ASCII and full-width punctuation while keeping
        // digits, e.g. "ab12.3" becomes "123", so that the result can be parsed as a long.
        return sourceString.replaceAll("[a-zA-Z`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]", "");
    }

    public static String generateTransactionId() {
        String result = getAccountId();
        // The trans time must be stored before it is read back as the first argument, since
        // getTransTime only returns the stored field.
        setTransTime(getElapsedTimeCode());
        // Each of the account, seller, merchant, IMEI and IMSI values must reduce to a parseable
        // long after stripping. An empty merchantId, which is the default and is restored by
        // releaseState, makes Long.parseLong throw NumberFormatException, so setMerchantId must be
        // given digits before each call. readImei and readImsi also need the context to be set.
        return IdentifyApp.generateTransactionID(getTransTime(), toBase36(Long.parseLong(removePunctuation(result))), toBase36(Long.parseLong(removePunctuation(getSellerCode()))), toBase36(Long.parseLong(removePunctuation(getMerchantId()))), toBase36(Long.parseLong(removePunctuation(readImei()))), toBase36(Long.parseLong(removePunctuation(readImsi()))), getAppKey());
    }

    public static String getSoFilePath() {
        PackageManager packageManager = mContext.getPackageManager();
        String dataDir = null;
        try {
            dataDir = packageManager.getApplicationInfo(mContext.getPackageName(), 0).dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only the "Files" directory is created, with a single-level mkdir; the returned .so path
        // is not created here.
        String filesDir = dataDir + "/Files";
        File f = new File(filesDir);
        if (!f.exists()) {
            f.mkdir();
        }
        return filesDir + "/mobile.so";
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getContext().getResources().getDisplayMetrics();
    }

    public static void initScreenLayout() {
        // Restoring the defaults first means that scaling starts from fixed values and does not
        // compound on the results of an earlier call.
        reset();
        ScreenLayout.init();
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        ScreenLayout.screenWidth = screenWidth;
        if (density < 1.0f) {
            // On low-density screens the side margin starts at 5 instead of 10 before it is
            // scaled.
            ScreenLayout.sideMargin = 5;
        }
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape scales by height against 480 and by width against 800. For 800×480:
            // heightScale 1.0, scalePercent 100, dialogHeight 480×39/100 = 187 after truncation,
            // and the margins stay unchanged.
            ScreenLayout.heightScale = screenHeight / 480.0f;
            ScreenLayout.dialogHeightPercent = 39.0f;
            ScreenLayout.dialogHeight = (int) (screenHeight * ScreenLayout.dialogHeightPercent / 100.0f);
            ScreenLayout.contentHeightPercent = 31.0f;
            ScreenLayout.contentHeight = (int) (screenHeight * ScreenLayout.contentHeightPercent / 100.0f);
            // Integer division, so scalePercent is truncated before it scales the margins.
            ScreenLayout.scalePercent = (screenWidth * 100) / 800;
            ScreenLayout.topMargin = (int) ((((float) ScreenLayout.scalePercent) * ((float) ScreenLayout.topMargin)) / 100.0f);
            ScreenLayout.bottomMargin = (int) ((((float) ScreenLayout.scalePercent) * ((float) ScreenLayout.bottomMargin)) / 100.0f);
            ScreenLayout.sideMargin = (int) ((((float) ScreenLayout.scalePercent) * ((float) ScreenLayout.sideMargin)) / 100.0f);
            ScreenLayout.buttonMargin = (int) ((((float) ScreenLayout.scalePercent) * ((float) ScreenLayout.buttonMargin)) / 100.0f);
            ScreenLayout.landscape = true;
            // Text sizes are scaled only when density is exactly 1.0; at any other density they
            // keep the values set by reset.
            if (density == 1.0f) {
                ScreenLayout.titleTextSize *= ScreenLayout.heightScale;
                ScreenLayout.smallTextSize = ScreenLayout.scalePercent * ScreenLayout.smallTextSize / 100.0f;
                ScreenLayout.buttonTextSize *= ScreenLayout.heightScale;
            }
            return;
        }
        // Portrait scales by height against 800. For 720×1280: scalePercent = 128000/800 = 160,
        // topMargin 10 → 16, heightScale 1.6, dialogHeight 1280×0.42 = 537 after truncation.
        ScreenLayout.heightScale = screenHeight / 800.0f;
        ScreenLayout.dialogHeightPercent = 42.0f;
        ScreenLayout.dialogHeight = (int) (screenHeight * ScreenLayout.dialogHeightPercent / 100.0f);
        ScreenLayout.contentHeightPercent = 35.0f;
        ScreenLayout.contentHeight = (int) (screenHeight * ScreenLayout.contentHeightPercent / 100.0f);
        ScreenLayout.scalePercent = (screenHeight * 100) / 800;
        ScreenLayout.topMargin = (int) ((((float) ScreenLayout.scalePercent) * ((float) ScreenLayout.topMargin)) / 100.0f);
        ScreenLayout.bottomMargin = (int) ((((float) ScreenLayout.scalePercent) * ((float) ScreenLayout.bottomMargin)) / 100.0f);
        ScreenLayout.sideMargin = (int) ((((float) ScreenLayout.scalePercent) * ((float) ScreenLayout.sideMargin)) / 100.0f);
        ScreenLayout.buttonMargin = (int) ((((float) ScreenLayout.scalePercent) * ((float) ScreenLayout.buttonMargin)) / 100.0f);
        if (density == 1.0f) {
            ScreenLayout.titleTextSize *= ScreenLayout.heightScale;
            ScreenLayout.smallTextSize = ScreenLayout.scalePercent * ScreenLayout.smallTextSize / 100.0f;
            ScreenLayout.buttonTextSize *= ScreenLayout.heightScale;
        }
        ScreenLayout.landscape = false;
    }

    private static void reset() {
        ScreenLayout.topMargin = 10;
        ScreenLayout.bottomMargin = 10;
        ScreenLayout.sideMargin = 10;
        ScreenLayout.buttonMargin = 20;
        // A placeholder; both orientation branches overwrite it.
        ScreenLayout.dialogHeightPercent = 1.0f;
        ScreenLayout.heightScale = 1.0f;
        ScreenLayout.textSize = 16.0f;
        ScreenLayout.smallTextSize = 15.0f;
        ScreenLayout.buttonTextSize = 16.0f;
        ScreenLayout.titleTextSize = 18.0f;
    }

    /**
     * Synchronized on the class, so only one caller gets true until unlock. The owner is only
     * recorded; it is not checked on later calls or in unlock.
     */
    public static synchronized boolean tryLock(int owner) {
        if (locked) {
            return false;
        }
        locked = true;
        lockHolder = owner;
        return true;
    }

    public static synchronized void unlock() {
        locked = false;
        lockHolder = -1;
        // Clearing the per-order state here means that it runs under the same class lock as the
        // release.
        releaseState();
    }

    public static void releaseState() {
        mContext = null;
        orderNo = "";
        setBillingMode(1);
        setMerchantId("");
        // Marks the SDK ready again and restores the billing mode and layout defaults for the next
        // order.
        setReady(true);
        resetFlag = false;
        reset();
    }
}
