/*
 * Collects two photos, one per slot, picked either from the camera or from the gallery through a
 * bottom popup, and saves a reduced copy of each under external storage. The submit button is
 * enabled once both slots hold a saved path. Submitting sends the plate number, stored token and
 * both file paths through an AsyncTask that calls HttpHelper.uploadImageAppeal. On success, both
 * that task and the COMPLAINT observer path open ComplaintResultActivity and finish this screen.
 * The field type records which slot the next photo fills.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.util.ImageTools;
import sjz.zhbc.ipark.app.ui.util.PictureUtil;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.core.network.http.HttpHelper;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.common.Constants;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class ComplaintActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The camera and gallery request codes; onActivityResult matches the literals 0 and 1, which
	 * equal PHOTOZOOM and PHOTOTAKE.
	 */
	public static final int PHOTOZOOM = 0; // 相册/拍照
	public static final int PHOTOTAKE = 1;
	public static final int IMAGE_COMPLETE = 2;
	public static final int CROPREQCODE = 3;

	private LayoutInflater layoutInflater;
	private Button btnComplaintSubmit;
	private FrameLayout flPhoneJiashi, flPhoneShenfen;
	private ImageView iv_test, ivPhotoJiashi, ivPhotoShenfen;
	private PopupWindow popWindow;

	private TextView photograph;
	private TextView albums;
	private TextView cancel;
	/**
	 * Folder the camera writes into; photoSaveName is set fresh before each capture.
	 */
	private String photoSavePath;// 保存路径
	private String photoSaveName;// 图片名

	private String path;
	private ProgressDialogUtil progressDialogUtil;
	private String plate_number;

	/**
	 * Slot for the next photo: 0 fills the jiashi view and driverCardPath, 1 fills the shenfen
	 * view and idCardPath; onClick sets it before opening the popup.
	 */
	private int type = 0;

	/**
	 * Both stay null until a photo is saved for that slot; submit depends on both being non-null.
	 */
	private String driverCardPath, idCardPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Creates the camera output folder and the two folders that hold the reduced copies.
		File idCache = new File(Environment.getExternalStorageDirectory(),"IdCard/cache");
		File idcard = new File(Environment.getExternalStorageDirectory(),"Albums/IDcache");
		File drivercard = new File(Environment.getExternalStorageDirectory(),"Albums/DriverCache");
		if (!idCache.exists())
			idCache.mkdirs();
		if (!idcard.exists())
			idcard.mkdirs();
		if (!drivercard.exists())
			drivercard.mkdirs();
			
		// The trailing slash matters because the capture path is later built by plain
		// concatenation with photoSaveName.
		photoSavePath = Environment.getExternalStorageDirectory() + "/IdCard/cache/";
		// Sent to the server as plateNumber in complaintSubmit.
		plate_number = getIntent().getStringExtra("plate_number");
		
		flPhoneJiashi.setOnClickListener(this);
		flPhoneShenfen.setOnClickListener(this);
		btnComplaintSubmit.setOnClickListener(this);
	}

	@Override
	protected void initLayout() {
		progressDialogUtil = new ProgressDialogUtil(this);
		setContentView(R.layout.activity_complaint);
		
		mActionBar = (ActionBar) findViewById(R.id.action_complaint);
		mActionBar.setBackAction(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mActionBar.setTitle("车牌找回");
	}

	@Override
	protected void initData() {
		ObserverManager.getInstence().addObserver(Actions.HttpAction.COMPLAINT,
				this);

	}

	@Override
	protected void initView() {
		iv_test = (ImageView) findViewById(R.id.iv_test);
		flPhoneJiashi = (FrameLayout) findViewById(R.id.fl_phone_jiashi);
		flPhoneShenfen = (FrameLayout) findViewById(R.id.fl_phone_shenfen);
		btnComplaintSubmit = (Button) findViewById(R.id.btn_complaint_submit);
		ivPhotoJiashi = (ImageView) findViewById(R.id.iv_photo_jiashi);
		ivPhotoShenfen = (ImageView) findViewById(R.id.iv_photo_shenfen);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.COMPLAINT, this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored entirely, and the superclass is not called for
		// them.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				if (data == null)
					return;

				// Turns the gallery content URI into a file path by reading the media DATA column
				// of the first row.
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				path = cursor.getString(column_index);

				// Both target paths are built but only the one for the current type is used; the
				// time in milliseconds keeps names distinct, and the icon_ prefix marks gallery
				// picks.
				String driverCardpath = Environment.getExternalStorageDirectory()
						 + "/Albums/DriverCache/icon_"
						 + String.valueOf(System.currentTimeMillis()) + ".png";
				
				String idCardpath = Environment.getExternalStorageDirectory()
						 + "/Albums/IDcache/icon_"
						 + String.valueOf(System.currentTimeMillis()) + ".png";
				
				// The reduced bitmap is both saved and shown, so the preview matches the uploaded
				// file.
				Bitmap bitmap = PictureUtil.getSmallBitmap(path);
				if (type == 0) {
					ImageTools.savePhotoToSDCard(bitmap, driverCardpath);
					this.driverCardPath = driverCardpath;
					ivPhotoJiashi.setImageBitmap(bitmap);
				}else if (type == 1) {
					ImageTools.savePhotoToSDCard(bitmap, idCardpath);
					this.idCardPath = idCardpath;
					ivPhotoShenfen.setImageBitmap(bitmap);
				}
				// Once both slots are filled, the button stays enabled even if one photo is
				// replaced later.
				if (driverCardPath != null && idCardPath != null) {
					btnComplaintSubmit.setEnabled(true);
				}

				break;
			case 1:
				// The camera wrote to the file named in the photograph listener, so that listener
				// must have run for this capture.
				path = photoSavePath + photoSaveName;
				String driverCardpathTake = Environment.getExternalStorageDirectory() +
						 "/Albums/DriverCache/graph_" +
						 String.valueOf(System.currentTimeMillis()) + ".png";
				
				String idCardpathTake = Environment.getExternalStorageDirectory()
						 + "/Albums/IDcache/graph_"
						 + String.valueOf(System.currentTimeMillis()) + ".png";
				
				Bitmap bitmapTake = PictureUtil.getSmallBitmap(path);
				if (type == 0) {
					ImageTools.savePhotoToSDCard(bitmapTake, driverCardpathTake);
					this.driverCardPath = driverCardpathTake;
					ivPhotoJiashi.setImageBitmap(bitmapTake);
				}else if (type == 1) {
					ImageTools.savePhotoToSDCard(bitmapTake, idCardpathTake);
					this.idCardPath = idCardpathTake;
					ivPhotoShenfen.setImageBitmap(bitmapTake);
				}
				if (driverCardPath != null && idCardPath != null) {
					btnComplaintSubmit.setEnabled(true);
				}
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void showPopupWindow(final View parent) {
		// The popup is inflated once and reused for both slots; only type tells which slot the
		// result fills.
		if (popWindow == null) {
			final View view = layoutInflater.inflate(R.layout.pop_select_photo,
					null);
			// 第1个参数是布局，第二、三个参数是指定popupWindow窗口的宽和高，最后一个参数是布尔类型的，代表是否有焦点，默认是没有的
			popWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT, true);

			// 对popuowindow进行赋值，或者添加监听
			initPop(view);
		}
		popWindow.setAnimationStyle(R.style.ActionSheetAnimation);
		// popupwindow外面的区域是可以触摸的
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// 实现软键盘和主界面之间的交互,popwindow 的布局适应软件盘
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 参数1：popWindow依附的主界面视图（父容器）
		// 参数2：位置，有权重，左上停靠、顶部位置等
		// 参数3：x 偏移量
		// 参数4：y 偏移量
		popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// popwindow出现时，该界面背景虚化处理
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the screen to 0.7 while the popup shows; the dismiss listener restores 1.0.
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);

		// 退出监听，退出popwindow，界面将回归没有虚化的状态
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ComplaintActivity.this.getWindow()
						.getAttributes();
				lp.alpha = 1.0f;
				ComplaintActivity.this.getWindow().setAttributes(lp);
			}
		});
	}

	public void initPop(View view) {
		photograph = (TextView) view.findViewById(R.id.photograph);
		albums = (TextView) view.findViewById(R.id.albums);
		cancel = (TextView) view.findViewById(R.id.cancel);
		photograph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				// A new name for each capture keeps earlier shots from being overwritten.
				photoSaveName = String.valueOf(System.currentTimeMillis()) + ".png";
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri imageUri = Uri.fromFile(new File(photoSavePath, photoSaveName));
				
				openCameraIntent.putExtra("orientation", 0);
				// With EXTRA_OUTPUT the camera writes the full image to this file, which is why
				// the PHOTOTAKE branch reads the file and not the returned intent.
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					
				startActivityForResult(openCameraIntent, PHOTOTAKE);
			}
		});
		albums.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				Intent openAlbumIntent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(openAlbumIntent, PHOTOZOOM);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_phone_jiashi:
			type = 0;
			showPopupWindow(flPhoneJiashi);
			break;
		case R.id.fl_phone_shenfen:
			type = 1;
			showPopupWindow(flPhoneShenfen);
			break;
		case R.id.btn_complaint_submit:
			complaintSubmit();
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the body {"k": token, "data": {"plateNumber": plate}, "version": "2"}; the token is
	 * an empty string when none is stored.
	 */
	private void complaintSubmit() {
		progressDialogUtil.showWaiteDialog("正在上传，请稍候...");
		
		Map<String, Object> userMap = new HashMap<String, Object>();
		userMap.put("plateNumber", plate_number);
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("k", AppShare.getInstance(this).getString("token", ""));
		map.put("data", userMap);
		map.put("version", "2");

		MyAsyncTask asyncTask = new MyAsyncTask(this, Constants.UrlConstant.COMPLAINT, JSON.toJSONString(map), idCardPath, driverCardPath);
		asyncTask.execute();
		
	}
	
	/**
	 * Runs the upload off the main thread; the result string is either one of the fixed error
	 * messages or a JSON reply.
	 */
	class MyAsyncTask extends AsyncTask<String, Void, String> {
		private Context mContext;
		private String url;
		private String body;
		private String idCardPath;
		private String driverCardPath;
		private HttpHelper mHttpHelper;
		
		public MyAsyncTask(Context mContext, String url, String body, String idCardPath, String driverCardPath) {
			this.mHttpHelper = new HttpHelper(mContext);
			this.mContext = mContext;
			this.url = url;
			this.body = body;
			this.idCardPath = idCardPath;
			this.driverCardPath = driverCardPath;
		}
		
	    @Override
	    protected String doInBackground(String... params) {
	        String uploadImageAppealResult = mHttpHelper.uploadImageAppeal(url, body, idCardPath, driverCardPath);
	        return uploadImageAppealResult; 
	    } 

	    @Override		
	    protected void onPostExecute(String result) { 
	        super.onPostExecute(result); 
	        if (result != null) {
	        	// The first string is tested with endsWith and the other three with equals; a
	        	// match is shown as a toast, and any other non-null result is parsed as JSON.
	        	if ("\u65e0\u670d\u52a1\u5668\u54cd\u5e94".endsWith(result) || "\u4e0e\u670d\u52a1\u5668\u5efa\u7acb\u8fde\u63a5\u8d85\u65f6".equals(result) 
            			|| "\u4ece\u670d\u52a1\u5668\u83b7\u53d6\u54cd\u5e94\u6570\u636e\u8d85\u65f6".equals(result) || "\u65e0\u6cd5\u8fde\u63a5\u7f51\u7edc".equals(result)) {
	        		ZwyCommon.showToast(mContext, result);
	        	} else {
	    			JSONObject jsonobject = JSON.parseObject(result);
	    			// Code 0 opens the result screen and finishes, code 9999 shows the server msg,
	    			// and any other code only closes the dialog.
	    			int code = jsonobject.getInteger("code");
	    			if (code == 0) {
	    	    		Intent intent = new Intent(mContext, ComplaintResultActivity.class);
	    				startActivity(intent);
	    				finish();
	    			} else if (code == 9999){
	    				ZwyCommon.showToast(ComplaintActivity.this, jsonobject.getString("msg"));
	    			}
	        	} 
	        } 
	        // Runs on every path, including a null result, so the dialog never stays open.
	        progressDialogUtil.cancelWaiteDialog();
	    } 
	  
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		// Notification path for COMPLAINT: a Boolean false reports a network error unless
		// statusCode is 910, while any other object succeeds on status 0 or is shown as a toast.
		super.onReceiverNotify(action, obj, statusCode);
		if (action == Actions.HttpAction.COMPLAINT) {
			progressDialogUtil.cancelWaiteDialog();
			if (obj instanceof Boolean) {
				if (! ((boolean) obj) && statusCode != 910) {
					ZwyCommon.showToast(this, getString(R.string.error_network));
				}
			} else {
				if (statusCode == 0) {
		    		Intent intent = new Intent(this, ComplaintResultActivity.class);
					startActivity(intent);
					finish();
				} else {
					ZwyCommon.showToast(this, obj.toString());
				}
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
