/*
 * Builds a fixed-form alert dialog whose content is the msg_dialog layout, with one confirm
 * button, and which cannot be cancelled by back or by an outside touch. The Builder constructor
 * sets the view and buttons through super. It then overrides every view and button setter of the
 * base builder with versions that return this without acting. Callers can therefore change only
 * the message text, through setMessage, and the single positive button, through setButton.
 */
package com.elnovex.enote.draft.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elnovex.enote.draft.R;

public class MsgDialog extends android.app.AlertDialog {

	private MsgDialog(Context context) {
		super(context);
	}
	
	public static class Builder extends android.app.AlertDialog.Builder{
		private View mView;
		
		
		public Builder(Context context) {
			super(context);
			// Inflated once per Builder; both setMessage overloads write into its msg_dialog_text
			// TextView, not into the base dialog's own message area.
			mView = LayoutInflater.from(context).inflate(R.layout.msg_dialog, null);
			
			/**
			 * 调用super设置对话框的基础属性，在该Builder中将不让再次设置
			 * 保持对话框的统一性
			 */
			super.setView(mView);
			super.setPositiveButton(R.string.confirm, null);
			super.setNegativeButton("", null);
			setCancelable(false);
		}
		
		/**
		 * Resolves the string resource here so the text lands in the custom view, and returns this
		 * Builder so calls can chain.
		 */
		@Override
		public MsgDialog.Builder setMessage(int resId) {
			String msg = getContext().getString(resId);
			((TextView)mView.findViewById(R.id.msg_dialog_text)).setText(msg);
			return this;
		}
		
		@Override
		public android.app.AlertDialog show() {
			return super.show();
		}

		@Override
		public MsgDialog.Builder setMessage(CharSequence message) {
			((TextView)mView.findViewById(R.id.msg_dialog_text)).setText(message);
			return this;
		}

		/**
		 * Replaces the confirm button's text and listener; it goes through super because this
		 * Builder's own setPositiveButton does nothing.
		 */
		public void setButton(int resId,DialogInterface.OnClickListener listener){
			setButton(getContext().getString(resId),listener);
		}

		public void setButton(String text,DialogInterface.OnClickListener listener){
			super.setPositiveButton(text, listener);
		}
		
		/**
		 * 与基类函数重叠，故废弃之
		 */
		@Override
		@Deprecated
		public android.app.AlertDialog.Builder setNegativeButton(int arg0, DialogInterface.OnClickListener arg1) {
			return this;
		}
		@Override
		@Deprecated
		public android.app.AlertDialog.Builder setNegativeButton(CharSequence arg0, DialogInterface.OnClickListener arg1) {
			return this;
		}
		@Override
		@Deprecated
		public android.app.AlertDialog.Builder setNeutralButton(int arg0, DialogInterface.OnClickListener arg1) {
			return this;
		}
		@Override
		@Deprecated
		public android.app.AlertDialog.Builder setNeutralButton(CharSequence arg0, DialogInterface.OnClickListener arg1) {
			return this;
		}
		@Override
		@Deprecated
		public android.app.AlertDialog.Builder setPositiveButton(int arg0, DialogInterface.OnClickListener arg1) {
			return this;
		}
		@Override
		@Deprecated
		public android.app.AlertDialog.Builder setPositiveButton(CharSequence arg0, DialogInterface.OnClickListener arg1) {
			return this;
		}
		@Override
		@Deprecated
		public android.app.AlertDialog.Builder setView(View arg0) {
			return this;
		}
		@Override
		@Deprecated
		public android.app.AlertDialog.Builder setView(View arg0, int arg1, int arg2, int arg3,
				int arg4) {
			return this;
		}
	}

}
