// Stand-in for the SMS billing SDK: no SMS is sent and nothing is charged. Every order answers
// unpaid unless a test calls setPaid(true). Its state is kept in the SDK's DeviceConfig.
package mm.sms.purchasesdk;

import android.content.Context;

import java.util.HashMap;

import mm.sms.purchasesdk.config.DeviceConfig;

public class SMSPurchase {
	public static final int INIT_OK = 100;
	public static final int INIT_NO_APP_INFO = 101;
	public static final int ORDER_OK = 1001;
	public static final int ORDER_UNPAID = 1101;
	public static final int ORDER_BUSY = 1102;

	private static final SMSPurchase instance = new SMSPurchase();
	private static boolean paid = false;

	public static SMSPurchase getInstance() {
		return instance;
	}

	// For tests only: switches every following order to paid or back to unpaid.
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void setAppInfo(String appId, String appKey) {
		DeviceConfig.setAppCredentials(appId, appKey);
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		DeviceConfig.setContext(context);
		DeviceConfig.initScreenLayout();
		boolean hasAppInfo = DeviceConfig.getAppId().length() > 0 && DeviceConfig.getAppKey().length() > 0;
		listener.onInitFinish(hasAppInfo ? INIT_OK : INIT_NO_APP_INFO);
	}

	public void smsOrder(Context context, String payCode, OnSMSPurchaseListener listener) {
		if (!DeviceConfig.tryLock(context.hashCode())) {
			listener.onBillingFinish(ORDER_BUSY, null);
			return;
		}
		try {
			if (paid) {
				HashMap<String, String> result = new HashMap<String, String>();
				result.put("Paycode", payCode);
				listener.onBillingFinish(ORDER_OK, result);
			} else {
				listener.onBillingFinish(ORDER_UNPAID, null);
			}
		} finally {
			DeviceConfig.unlock();
		}
	}

	public static String getReason(int code) {
		switch (code) {
			case INIT_OK:
				return "初始化成功";
			case INIT_NO_APP_INFO:
				return "初始化失败：缺少应用编号或密钥";
			case ORDER_OK:
				return "订购成功";
			case ORDER_UNPAID:
				return "未付费";
			case ORDER_BUSY:
				return "已有订单正在处理";
			default:
				return "未知结果（" + code + "）";
		}
	}
}
