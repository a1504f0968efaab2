/*
 * Loads the image named by the "path" extra, shrinks it to fit 600 by 600, rotates it by the
 * degree that ImageTools reads from the file, and shows it in a ClipImageLayout. Tapping the
 * bottom bar clips the image on a worker thread, scales the result down to 160 by 160, and saves
 * it as a PNG in the app cache folder. The activity then returns that file path as the "path"
 * extra with RESULT_OK. A missing path, a missing file or a bitmap that fails to load only shows a
 * toast, and the activity stays open.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.clip.ClipImageLayout;
import sjz.zhbc.ipark.app.ui.util.ImageTools;

public class ClipActivity extends Activity
{
	private ClipImageLayout mClipImageLayout;
	private ProgressDialog loadingDialog;
	private String path;
	private String clipPath;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The platform requires window features to be requested before content is added, so this
		// comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clipimage);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		loadingDialog = new ProgressDialog(ClipActivity.this);
		loadingDialog.setTitle(getString(R.string.wait));
		
		// The clipped PNG is written into this folder, so it is created up front.
		File cache = new File(Environment.getExternalStorageDirectory(), "AiPark/cache");
		if (!cache.exists())
			cache.mkdirs();
		
		path = getIntent().getStringExtra("path");
		// The output name uses the time at creation, so repeated taps in one session write to the
		// same file.
		clipPath = Environment.getExternalStorageDirectory() + "/AiPark/cache/" + System.currentTimeMillis() + ".png";
		
		if(!TextUtils.isEmpty(path))
		{
			if(new File(path).exists())
			{
				Bitmap bitmap = ImageTools.convertToBitmap(path, 600, 600);
				int degree = ImageTools.readPictureDegree(path);
				// A null result here, whether from decoding or rotating, is treated as a load
				// failure just below.
				bitmap = ImageTools.rotateImage(degree, bitmap);
		    	
		    	if(bitmap == null)
		    	{
		    		Toast.makeText(ClipActivity.this, getString(R.string.image_load_fail), Toast.LENGTH_SHORT).show();
		    	}
		    	else
		    	{
		    		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
					mClipImageLayout.setBitmap(bitmap);

					findViewById(R.id.rl_bottom).setOnClickListener(
							new View.OnClickListener()
							{
								public void onClick(View v)
								{
									loadingDialog.show();
									// Clipping, scaling and saving run off the main thread; the
									// dialog is dismissed and the result set from that thread.
									new Thread(
											new Runnable()
											{
												public void run()
												{
													Bitmap bitmap = mClipImageLayout
															.clip();
													bitmap = ImageTools
															.decodeSampledBitmapFromBitmap(bitmap, 160,
																	160);
													ImageTools
															.savePhotoToSDCard(
																	bitmap,
																	clipPath);
													loadingDialog.dismiss();
													Intent intent = new Intent();
													// The caller reads the saved clip's location from
													// the same "path" key it used to pass the input.
													intent.putExtra("path", clipPath);
													setResult(RESULT_OK, intent);
													finish();
												}
											}).start();
								}
							});
		    	}
			}
			else
			{
				Toast.makeText(ClipActivity.this, getString(R.string.image_load_fail), Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(ClipActivity.this, getString(R.string.image_load_fail), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
