/*
 * Turns purchase SDK results, which arrive as Messages whose obj is a String, into user feedback
 * and game notifications. IAPListener posts INIT_FINISH, BILL_SUCCESS or BILL_FAIL, and
 * handleMessage runs on the Looper of the thread that created this handler. A successful purchase
 * is routed by item code: one code calls the JNI method and shows a dialog, another sends
 * "activateSuccess", and any other code sends "purchaseSuccess" through AndroidNDKHelper. Init and
 * failure only show a toast, and init also closes the activity's progress dialog.
 */
package com.syvoto.jjdll.mm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.easyndk.classes.AndroidNDKHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述：接收订购请求返回结果并作出相应处理
 * 
 */

public class IAPHandler extends Handler
{

    /**
     * Values for Message.what; any other value is ignored by handleMessage.
     */
    public final static int INIT_FINISH = 10000;
    public final static int BILL_SUCCESS = 10001;
    public final static int BILL_FAIL = 10002;
    
    private jjdll context;
    
    public IAPHandler(Activity context) {
        // The cast requires the Activity to be a jjdll, otherwise a ClassCastException is thrown.
        this.context = (jjdll) context;
    }
    

    @Override   
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            case INIT_FINISH:
            	showToast((String) msg.obj);
            	context.dismissProgressDialog();
                break;
            case BILL_SUCCESS:
            	// The payload is built before branching, but only the two AndroidNDKHelper
            	// messages use it; if put fails, the error is printed and an empty object is sent.
            	JSONObject jo = new JSONObject();
            	String itemCode = (String) msg.obj;
            	try {
					jo.put("itemCode",itemCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	//无敌罩
                if(itemCode.equals("30000801414507"))
                {
                	// The native side is notified before the confirmation dialog is shown.
                	purchaseProtectSuccessJni(itemCode);
                	showDialog("购买结果", "无敌罩×3 购买成功！");
                }
            	else if(itemCode.equals("30000801414501"))
            	{
                    AndroidNDKHelper.SendMessageWithParameters("activateSuccess",jo);
            	}
            	else
            	{
                    AndroidNDKHelper.SendMessageWithParameters("purchaseSuccess",jo);
            	}
                break;
            case BILL_FAIL:
                showToast("购买失败：" + msg.obj);
                break;
            default:
                break;

        }
    }

    private void showToast(String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void showDialog(String title, String message) {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    	builder.setTitle(title);
	    	// A null message is shown as "Undefined error" instead.
	    	builder.setMessage(message == null ? "Undefined error" : message);
	    	builder.setPositiveButton("确定",
	    			new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int whichButton) {
	    					dialog.dismiss();
	    				}
	    			});
	    	AlertDialog dialog = builder.create();
	    	dialog.show();
    }
    
    /**
     * Implemented in native code through JNI.
     */
    public native static void purchaseProtectSuccessJni(String itemCode);
}
