/*
 * Hosts the cocos2d-x game view and exposes Android features to the native game code. onCreate
 * registers the activity with AndroidNDKHelper, stores it as the static context, and initialises
 * the SMS purchase SDK with one shared listener. purchase, purchaseProtect and activate each take
 * an itemCode from their JSON parameters and place an SMS order through that one SMSPurchase
 * instance and listener. openShare builds share text and an image for the Umeng share panel, and
 * quitGame asks for confirmation before calling back into native code to close. The progress
 * dialog opened in onCreate stays up until dismissProgressDialog is called.
 */
package com.syvoto.jjdll.mm;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.WindowManager;

import com.easyndk.classes.AndroidNDKHelper;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.io.IOException;
import java.io.InputStream;

import mm.sms.purchasesdk.SMSPurchase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class jjdll extends Cocos2dxActivity {
	static {
		System.loadLibrary("smsiap");
		System.loadLibrary("cocos2dcpp");
	}

	private IAPListener mListener;
	private ProgressDialog mProgressDialog;// 进度条
	public SMSPurchase purchase;

	/**
	 * Stays null until onCreate runs; getContext hands out this reference.
	 */
	public static Context STATIC_REF = null ;
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Registers this activity as the NDK helper's receiver; the public methods taking a
		// JSONObject are shaped for those calls.
		AndroidNDKHelper.SetNDKReciever(this);
		STATIC_REF = this;

		// This single listener goes to smsInit and to every smsOrder call, so all purchase results
		// arrive in one place.
		mListener = new IAPListener(jjdll.this, new IAPHandler(jjdll.this));

		purchase = SMSPurchase.getInstance();
		purchase.setAppInfo("YOUR_MM_APP_ID", "YOUR_MM_APP_KEY");
		// smsOrder in the purchase methods uses this same instance, so initialisation has to run
		// here first.
		purchase.smsInit(jjdll.this, mListener);

		// Nothing in onCreate closes this dialog; it stays up until dismissProgressDialog is
		// called.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");
		mProgressDialog.show();
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests 5/6/5 bits of red/green/blue, no alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	public static Context getContext() {
		return STATIC_REF;
	}

	public void purchase(JSONObject prms) throws JSONException {
		// A missing itemCode makes getString throw JSONException, which propagates, and no order
		// is sent.
		String itemCode = prms.getString("itemCode");
		
		purchase.smsOrder(jjdll.this, itemCode, mListener);		
	}
	
	/**
	 * Same call as purchase; only the method name differs, so native code can use separate entry
	 * points.
	 */
	public void purchaseProtect(JSONObject prms) throws JSONException {
		String itemCode = prms.getString("itemCode");

		purchase.smsOrder(jjdll.this, itemCode, mListener);		
	}
	
	public void activate(JSONObject prms) throws JSONException {
		String itemCode = prms.getString("itemCode");

		purchase.smsOrder(jjdll.this, itemCode, mListener);		
	}
	
	public void openShare(JSONObject prms) throws JSONException, IOException {
		String url = prms.getString("url");
		String shareContent = "进击的萝莉，2014最火爆射击萝莉跑酷，快来玩吧！";
		// A url shorter than 10 characters skips the platform setup and leaves the download link
		// out of the text.
		if(url != null && url.length() >= 10){
			String appID = "YOUR_WECHAT_APP_ID";			
			mController.getConfig().supportWXPlatform(jjdll.this, appID, url);			
			mController.getConfig().supportWXCirclePlatform(jjdll.this, appID, url);
			shareContent += "下载地址：" + url;	
		}
		mController.setShareContent(shareContent);
		// 设置分享图片
		try (InputStream shareImage = this.getResources().getAssets().open("ui/bkgs/share.jpg")) {
			mController.setShareMedia(new UMImage(this, BitmapFactory.decodeStream(shareImage)));
		}
		mController.openShare(jjdll.this, false);
	}
	
	public void quitGame(JSONObject prms) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("不再切一会儿么？");
		builder.setTitle("确认退出");
		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();		
				// The dialog is dismissed before native code is told to close the app.
				nativecloseApp();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	public void dismissProgressDialog() {
		// The checks make repeated calls harmless once the dialog is already closed.
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public static native void nativecloseApp();

}
