/*
 * Builds a share sheet from the dialog_share layout inside an AlertDialog placed near the top of
 * the screen, and routes taps on its five share targets to a caller-supplied Dialogcallback. The
 * constructor prepares the window and registers this object as click listener on every TextView;
 * showDialog then displays it. setDialogCallback must be called before a share target is tapped,
 * because onClick calls the callback directly.
 */
package com.velnoza.schoolonline.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velnoza.schoolonline.R;

public class ShareDialog implements View.OnClickListener{
	Context context;
	AlertDialog dialog;
	View inflate;
	TextView tv_weixin_person,tv_weixin,tv_qq,tv_sina,tv_cancel,tv_qq_zone;
	Dialogcallback dialogcallback;

	public ShareDialog(Context context) {
		this.context=context;
		inflate = View.inflate(context, R.layout.dialog_share, null);
		dialog = new AlertDialog.Builder(context, R.style.DialogStyleTop).create();

		Window window = dialog.getWindow();
		// Full display width in pixels with wrap-content height, so the sheet spans the screen
		// edge to edge.
		window.setLayout(window.getContext().getResources().getDisplayMetrics().widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Combined with the TOP gravity set below, y moves the dialog 300 pixels down from the top
		// edge.
		lp.y = 300;
		window.setAttributes(lp);
		window.setGravity(Gravity.TOP);
		window.setWindowAnimations(R.style.dialog_style);

		tv_weixin_person = (TextView) inflate.findViewById(R.id.tv_weixin_person);
		tv_weixin = (TextView) inflate.findViewById(R.id.tv_weixin);
		tv_qq = (TextView) inflate.findViewById(R.id.tv_qq);
		tv_sina = (TextView) inflate.findViewById(R.id.tv_sina);
		tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
		tv_qq_zone = (TextView) inflate.findViewById(R.id.tv_qq_zone);

		tv_weixin_person.setOnClickListener(this);
		tv_weixin.setOnClickListener(this);
		tv_qq.setOnClickListener(this);
		tv_sina.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_qq_zone.setOnClickListener(this);
		dialog.setView(inflate);
	}

	@Override
	public void onClick(View v) {
		// Dismissal runs for every view, so tv_cancel, which matches none of the branches below,
		// just closes the sheet.
		dialog.dismiss();
		if (v==tv_weixin){
			dialogcallback.weixin();
		}
		else if (v==tv_qq){
			dialogcallback.qq();
		}
		else if (v==tv_sina){
			dialogcallback.sina();
		}
		else if (v==tv_weixin_person){
			dialogcallback.weixinperson();
		}
		else if (v==tv_qq_zone){
			dialogcallback.qzone();
		}
	}
	public void showDialog() {
		dialog.show();
	}

	public void dismissDialog() {
		dialog.dismiss();
	}

	public void setDialogCallback(Dialogcallback dialogcallback) {
		this.dialogcallback = dialogcallback;
	}

	public interface Dialogcallback {
		public void weixin();
		public void weixinperson();
		public void qq();
		public void qzone();
		public void sina();
	}
}
