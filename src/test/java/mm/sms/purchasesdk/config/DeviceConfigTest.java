/*
 * Tests DeviceConfig's static state through its public calls: screen sizes scaled from Robolectric
 * display qualifiers, the single order lock, transaction ids, and facts read from the context.
 * Each test first hands DeviceConfig the application context, because unlock clears it.
 */
package mm.sms.purchasesdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;

import mm.sms.purchasesdk.fingerprint.IdentifyApp;
import mm.sms.purchasesdk.ui.ScreenLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceConfigTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DeviceConfig.setContext(context);
    }

    private static void assertLayout(int dialogHeight, int contentHeight, int scalePercent, int topMargin, int sideMargin, int buttonMargin, float titleTextSize, float smallTextSize, boolean landscape) {
        assertEquals(dialogHeight, ScreenLayout.dialogHeight);
        assertEquals(contentHeight, ScreenLayout.contentHeight);
        assertEquals(scalePercent, ScreenLayout.scalePercent);
        assertEquals(topMargin, ScreenLayout.topMargin);
        assertEquals(sideMargin, ScreenLayout.sideMargin);
        assertEquals(buttonMargin, ScreenLayout.buttonMargin);
        assertEquals(titleTextSize, ScreenLayout.titleTextSize, 0.01f);
        assertEquals(smallTextSize, ScreenLayout.smallTextSize, 0.01f);
        assertEquals(landscape, ScreenLayout.landscape);
    }

    @Test
    public void screenLayoutScalesFromTheDisplay() {
        // mdpi means density 1.0, so 1600dp is 1600 pixels, and the asserted 200 percent doubles
        // each base size: margins go from 10 to 20, the button margin from 20 to 40, the title
        // from 18 to 36 and small text from 15 to 30.
        RuntimeEnvironment.setQualifiers("w1600dp-h960dp-land-mdpi");
        DeviceConfig.initScreenLayout();
        assertEquals(1600, ScreenLayout.screenWidth);
        assertLayout(374, 297, 200, 20, 20, 40, 36.0f, 30.0f, true);
        // A second call starts again from the base sizes.
        DeviceConfig.initScreenLayout();
        assertLayout(374, 297, 200, 20, 20, 40, 36.0f, 30.0f, true);

        RuntimeEnvironment.setQualifiers("w960dp-h1600dp-port-mdpi");
        DeviceConfig.initScreenLayout();
        // Portrait gives the same scale, and only the heights and the landscape flag differ.
        assertLayout(672, 560, 200, 20, 20, 40, 36.0f, 30.0f, false);

        // Below density 1.0 the side margin starts from 5, and text sizes keep their base values.
        RuntimeEnvironment.setQualifiers("w1600dp-h960dp-land-ldpi");
        DeviceConfig.initScreenLayout();
        // ldpi means density 0.75, and at 150 percent the top margin goes from 10 to 15, the
        // button margin from 20 to 30, and the side margin from 5 to 7.5, which is kept as 7.
        assertLayout(280, 223, 150, 15, 7, 30, 18.0f, 15.0f, true);
    }

    @Test
    public void lockAllowsOneOrderAtATime() {
        assertTrue(DeviceConfig.tryLock(1));
        DeviceConfig.setOrderNo("order");
        DeviceConfig.setMerchantId("36");
        // The lock is not reentrant, so even holder 1 is refused while it holds the lock.
        assertFalse(DeviceConfig.tryLock(1));
        assertFalse(DeviceConfig.tryLock(2));
        assertEquals(1, DeviceConfig.lockHolder);

        // unlock frees the lock and clears the order number, the merchant id and the context, yet
        // isReady still holds.
        DeviceConfig.unlock();
        assertEquals(-1, DeviceConfig.lockHolder);
        assertEquals("", DeviceConfig.getOrderNo());
        assertEquals("", DeviceConfig.getMerchantId());
        assertNull(DeviceConfig.getContext());
        assertTrue(DeviceConfig.isReady());
        assertTrue(DeviceConfig.tryLock(2));
        // Releases the static lock so that it is free for later tests.
        DeviceConfig.unlock();
    }

    @Test
    public void transactionIdJoinsTheFieldsInBase36() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("35");
        shadowOf(telephony).setSubscriberId("72");
        DeviceConfig.setAccountId("100");
        DeviceConfig.setAppCredentials("app", "key");
        DeviceConfig.setMerchantId("36");

        // Each field enters the id in base 36: account 100 becomes 2S (2×36+28), merchant 36
        // becomes 10, device id 35 becomes Z and subscriber id 72 becomes 20.
        String id = DeviceConfig.generateTransactionId();
        String time = DeviceConfig.getTransTime();
        String seller = DeviceConfig.toBase36(3005421073L);
        assertTrue(id, id.startsWith(time + "2S" + seller + "10" + "Z" + "20"));
        // IdentifyApp gives the same id with the key set above, while a different key changes only
        // the check tail, so the two ids differ.
        assertEquals(id, IdentifyApp.generateTransactionID(time, "2S", seller, "10", "Z", "20", "key"));
        assertNotEquals(id, IdentifyApp.generateTransactionID(time, "2S", seller, "10", "Z", "20", "other"));

        DeviceConfig.setMerchantId("");
        // An empty merchant id fails when it is parsed as a number, so no id is made.
        assertThrows(NumberFormatException.class, DeviceConfig::generateTransactionId);
    }

    @Test
    public void deviceFactsComeFromTheContext() {
        assertEquals("10086", DeviceConfig.readImsi());
        assertEquals("10086", DeviceConfig.readImei());
        assertEquals("com.syvoto.jjdll.mm", DeviceConfig.getPackageName());
        assertEquals("1.0", DeviceConfig.getAppVersionName());
        String soFile = DeviceConfig.getSoFilePath();
        // The library path lies under the app's data dir, and its folder exists after the call.
        assertEquals(context.getApplicationInfo().dataDir + "/Files/mobile.so", soFile);
        assertTrue(new File(soFile).getParentFile().isDirectory());
        // The timestamp is exactly 14 digits.
        assertTrue(DeviceConfig.formatNow().matches("\\d{14}"));
    }
}
