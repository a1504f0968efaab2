/*
 * Lets the user type up to 100 characters of feedback and submits them as a FEEDBACK request. A
 * text watcher keeps the counter, the length cap and the submit button's enabled state current,
 * and caches the trimmed text in content. sendComment checks that text before sending it. The
 * server's answer comes back through onReceiverNotify, which shows either a success dialog that
 * closes itself and finishes the activity, or a failure dialog.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.util.EmojiUtil;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.logic.FeedBackLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.FeedbackEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private EditText feedText;
	private ImageView ivTextRemove; //用来删除输入的内容
	private Button btnFeedbackSubmit; // 提交按钮
	private ProgressDialogUtil progressDialogUtil; // 进度条工具类
	private TextView tvTextNum;
	/**
	 * Maximum length enforced in afterTextChanged; the "/100" in the counter label is a separate
	 * literal.
	 */
	private int num = 100;
	private Context context;
	/**
	 * Trimmed text kept by refreshButton; sendComment reads it, so what is sent has no leading or
	 * trailing spaces.
	 */
	String content;
	String sendCommentString = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_feedback);

		mActionBar = (ActionBar) findViewById(R.id.action_feedback);
		mActionBar.setBackAction(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// 收起键盘
				ZwyCommon.hideInputMethod(FeedBackActivity.this);
				finish();
			}
		});
		mActionBar.setTitle(getString(R.string.feed_back));
	}

	@Override
	protected void initView() {
		context = this;
		progressDialogUtil = new ProgressDialogUtil(this);
		feedText = (EditText) findViewById(R.id.et_feedback_content);
		tvTextNum = (TextView) findViewById(R.id.tv_text_num);// 用来显示输入的字数
		ivTextRemove = (ImageView) findViewById(R.id.iv_text_remove);
		btnFeedbackSubmit = (Button) findViewById(R.id.btn_feedback_submit);


		ivTextRemove.setOnClickListener(this);
		btnFeedbackSubmit.setOnClickListener(this);
		feedText.addTextChangedListener(watcher);
		// Run once on the still-empty field so the submit button starts disabled.
		refreshButton();

	}

	@Override
	protected void initData() {
		ObserverManager.getInstence().addObserver(Actions.HttpAction.FEEDBACK, this);

		// Focuses the field and opens the keyboard as soon as the screen is shown.
		feedText.setFocusable(true);
		feedText.requestFocus();
		ZwyCommon.showInputMethod(this, feedText);
	}

	TextWatcher watcher = new TextWatcher() {
		private CharSequence temp;
		private int selectionStart;
		private int selectionEnd;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Kept for afterTextChanged, which only receives the Editable.
			temp = s;
			refreshButton();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Counts untrimmed characters; when over the cap, the setText below re-enters this
			// watcher, which rewrites the counter with the shortened length.
			tvTextNum.setText(temp.length() + "/100");
			selectionStart = feedText.getSelectionStart();
			selectionEnd = feedText.getSelectionEnd();
			// Over the cap, deletes from one before selectionStart to selectionEnd, removing the
			// character just typed: inserting at cursor 50 of a 101-character text deletes index
			// 49 to 50.
			if (temp.length() > num) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionEnd;
				feedText.setText(s);
				feedText.setSelection(tempSelection);// 恢复光标位置
			}
			// Afterwards the cursor is moved to the end of the text.
			if (s instanceof Spannable) {
				Spannable spanText = s;
				Selection.setSelection(spanText, s.length());
			}
		}
	};

	/**
	 * Any dismissal, by the 1.5 s timer or by an outside touch, finishes the activity.
	 */
	private void showDialog(int resId, String text) {
		final Dialog dialog = new Dialog(this, R.style.myStyleDialog);
		dialog.setContentView(R.layout.submit_success_19);
		ImageView ivImage = (ImageView) dialog.findViewById(R.id.iv_image);
		TextView tvText = (TextView) dialog.findViewById(R.id.tv_text);
		ivImage.setImageResource(resId);
		tvText.setText(text);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(1500);
				dialog.dismiss();
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.FEEDBACK, this);
	}

	private void sendComment() {
		// Checks run in order (empty, same as sendCommentString, contains emoji); each failure
		// shows a toast and returns without a request.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(context, "请输入反馈意见", Toast.LENGTH_LONG).show();
			return;
		}
		// 与上次提交的内容相同则不能再次提交。
		if (content.equals(sendCommentString)) {
			Toast.makeText(context, "请不要重复提交", Toast.LENGTH_LONG).show();
			return;
		}
		if (EmojiUtil.containsEmoji(content)) {
			Toast.makeText(context, "不能提交表情符号", Toast.LENGTH_LONG).show();
			return;
		}
		// The wait dialog stays up until onReceiverNotify closes it.
		progressDialogUtil.showWaiteDialog("正在提交，请稍后");
		FeedbackEntity feedbackEntity = new FeedbackEntity(content);
		FeedBackLogic.getInstance(this).doRequest(Actions.HttpAction.FEEDBACK,
				feedbackEntity, 23);
	}

	private void refreshButton() {
		content = feedText.getEditableText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			btnFeedbackSubmit.setEnabled(false);
		} else {
			btnFeedbackSubmit.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_text_remove:
			// Clearing the text fires the watcher, which disables the button and resets the
			// counter.
			feedText.setText("");
			break;

		case R.id.btn_feedback_submit:
			sendComment();
			break;
		}
	}

	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);
		progressDialogUtil.cancelWaiteDialog();
		if (action == Actions.HttpAction.FEEDBACK) {
			// Status 0 shows success and 9999 shows failure; any other code only closes the wait
			// dialog.
			if (statusCode == 0) 
			{
				showDialog(R.drawable.chongzhichenggong,
						getString(R.string.submit_success));
			} else if (statusCode == 9999) {
				WalletActivity.showPayDialog(this, R.drawable.shibaibiaoqing,
						getString(R.string.submit_fail));
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}
}
