/*
 * Builds a transaction id from order and device fields and appends a CRC32 check over those fields
 * plus the app key, written in base 36 by DeviceConfig.toBase36.
 */
package mm.sms.purchasesdk.fingerprint;

import java.util.zip.CRC32;

import mm.sms.purchasesdk.config.DeviceConfig;

public class IdentifyApp {

    /**
     * The six fields joined in the order given, followed by a base-36 check code computed from
     * them and the app key, so that the same fields and key always give the same id.
     */
    public static String generateTransactionID(String transTime, String account, String seller, String merchant, String imei, String imsi, String appKey) {
        String fields = transTime + account + seller + merchant + imei + imsi;
        CRC32 crc = new CRC32();
        // The key goes into the checksum but never appears in the id itself.
        crc.update((fields + appKey).getBytes());
        return fields + DeviceConfig.toBase36(crc.getValue());
    }
}
