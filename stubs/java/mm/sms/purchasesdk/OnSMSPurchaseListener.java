// Stand-in for the SMS billing SDK's listener: the results that SMSPurchase reports.
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {

	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap orderInfo);
}
