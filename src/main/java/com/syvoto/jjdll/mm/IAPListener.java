/*
 * Receives SMS purchase SDK callbacks and forwards each outcome as a Message to the shared
 * IAPHandler, with a String payload. Init results carry the SDK's reason text, and billing results
 * carry either the order's "Paycode" on success or the reason text on failure.
 */
package com.syvoto.jjdll.mm;

import android.content.Context;
import android.os.Message;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

/**
 * 
 * 功能描述：用于接收应用计费结果
 * 
 */

public class IAPListener implements OnSMSPurchaseListener
{
    private IAPHandler iapHandler;
    private jjdll context;
    public IAPListener(Context context, IAPHandler iapHandler)
    {
        this.context = (jjdll) context;
        this.iapHandler = iapHandler;
    }

    public void onInitFinish(int code)
    {
        Message message = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
        message.obj = SMSPurchase.getReason(code);
        message.sendToTarget();

    }

    public void onBillingFinish(int code, HashMap orderInfo)
    {
        Message message;
        String msg = "";
        switch (code)
        {
            // Only these two codes count as success. For example, code 1001 with an orderInfo of
            // {"Paycode": X} sends BILL_SUCCESS with obj X, while code 1002 sends BILL_FAIL with
            // getReason(1002).
            case 1001:
            case 1214:
                message = iapHandler.obtainMessage(IAPHandler.BILL_SUCCESS);
                // Without order info, the success payload stays an empty string.
                if (orderInfo != null)
                    msg = (String) orderInfo.get("Paycode");
                break;
            default:
                // 其它所有都当做失败处理
                message = iapHandler.obtainMessage(IAPHandler.BILL_FAIL);
                msg = SMSPurchase.getReason(code);
                break;
        }
        // The dialog is dismissed here for every billing outcome, before the message is queued.
        context.dismissProgressDialog();
        message.obj = msg;
        message.sendToTarget();
    }
}
