/*
 * Shows and edits the user's avatar, sex and age bracket, starting from a UserVo passed in the
 * intent and a phone number read from AppShare. Tapping the avatar row opens a sheet to take a
 * photo or pick one from the gallery. Either image goes to ClipActivity for cropping, and the
 * cropped path comes back in onActivityResult. The sex and age rows open a CommonPopupWindow
 * picker that reports back through notifyActivity, which turns the Save button on or off by
 * comparing the picks with the original UserVo. Save uploads the text fields alone, or with the
 * image, under SAVE_PERSON_INFO, and onReceiverNotify closes the screen on status 0.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.activity.vo.UserVo;
import sjz.zhbc.ipark.app.ui.util.CommonPopupWindow;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.logic.GetPersonInfoLogic;
import sjz.zhbc.ipark.logic.PersonInfoLogic;
import sjz.zhbc.ipark.logic.UpPersonInfoLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.PersonInfoEntity;
import sjz.zhbc.ipark.logic.entity.UpPersonInfoEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

/**
 * 个人信息
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener, CommonPopupWindow.PopWindowCallBack {

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to tell gallery
     * picks, camera shots and finished crops apart.
     */
    private static final int PHOTOZOOM = 0; // 相册
    private static final int PHOTOTAKE = 1; // 拍照
    private static final int IMAGE_COMPLETE = 2;// 裁剪结束

    private RelativeLayout rIcon;
    private RelativeLayout rAge;
    private RelativeLayout rSex;
    private RelativeLayout rPhone;
    private TextView mSex;
    private TextView mAge;
    private TextView mPhone;
    private CircleImageView mIcon;
    private ProgressDialogUtil mProgressDialog;

    /**
     * 0-男 1-女
     */
    private int sex;
    /**
     * Currently chosen age text, sent on Save; it stays null if the UserVo has no age and none is
     * picked.
     */
    private String age;
    /**
     * 已选年龄
     */
    private int AGE_CHECKED_CONSTANT = 0;
    /**
     * 已选性别
     */
    private int SEX_CHECKED_CONSTANT = 0;

    /**
     * Original profile from the intent; notifyActivity compares each pick against it to decide
     * whether Save is enabled, and every comparison is skipped when it is null.
     */
    private UserVo userVo;

    private CommonPopupWindow menuWindow;
    private TextView photograph; // 相机
    private TextView albums; // 相册
    private TextView cancel; // 取消
    private ImageButton ibBack;
    private LayoutInflater layoutInflater;
    private String path;// 图片全路径
    private String photoSavePath;// 保存路径
    private String photoSaveName;// 图片名
    /**
     * Null until a crop finishes; onClick uses this to choose between the text-only upload and the
     * image upload.
     */
    private String imagePath;// 上传路径

    private TextView tvSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Creates the camera output folder before the camera is ever asked to write into it;
        // photoSavePath below must name the same directory.
        File file = new File(Environment.getExternalStorageDirectory(), "ClipHeadPhoto/cache");
        if (!file.exists()) {
            file.mkdirs();
        }
        photoSavePath = Environment.getExternalStorageDirectory() + "/ClipHeadPhoto/cache/";
        // Timestamped name for the next camera shot. It is restored from the saved state because
        // the activity can be recreated while the camera app is in front, and the PHOTOTAKE branch
        // rebuilds the file path from this name, not from the result intent.
        photoSaveName = System.currentTimeMillis() + ".png";
        if (savedInstanceState != null) {
            photoSaveName = savedInstanceState.getString("photoSaveName", photoSaveName);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoSaveName", photoSaveName);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_person_info);
    }

    @Override
    protected void initView() {
        rIcon = (RelativeLayout) findViewById(R.id.rl_icon);
        rAge = (RelativeLayout) findViewById(R.id.rl_age);
        rSex = (RelativeLayout) findViewById(R.id.rl_sex);
        rPhone = (RelativeLayout) findViewById(R.id.rl_phone);
        mIcon = (CircleImageView) findViewById(R.id.iv_icon);
        ibBack = (ImageButton) findViewById(R.id.ib_back);

        mSex = (TextView) findViewById(R.id.tv_sex);
        mAge = (TextView) findViewById(R.id.tv_age);
        mPhone = (TextView) findViewById(R.id.tv_phone);
        tvSave = (TextView) findViewById(R.id.tv_save);

        rIcon.setOnClickListener(this);
        rAge.setOnClickListener(this);
        rSex.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);

        // Save starts disabled and is enabled only by a changed pick or a finished crop.
        tvSave.setEnabled(false);
    }

    @Override
    protected void initData() {
        mProgressDialog = new ProgressDialogUtil(this);
        // Registers for SAVE_PERSON_INFO so upload results reach onReceiverNotify; onDestroy
        // removes the same registration.
        ObserverManager.getInstence().addObserver(Actions.HttpAction.SAVE_PERSON_INFO, this);
        userVo = (UserVo) getIntent().getSerializableExtra("userVo");
        if (userVo != null) {
            // With no photo URL, a bundled round placeholder is shown instead.
            if (TextUtils.isEmpty(userVo.photo)) {
                Glide.with(mApp).load(R.drawable.yuanxingtouxiang).into(mIcon);
            } else {
                Glide.with(mApp).load(userVo.photo).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(mIcon);
            }
            sex = userVo.sex;
            // The stored sex (0 or 1) is also passed to the sex picker as its checked item.
            SEX_CHECKED_CONSTANT = userVo.sex;
            if (userVo.sex == 0) {
                mSex.setText(getString(R.string.nan));
            } else if (userVo.sex == 1) {
                mSex.setText(getString(R.string.nu));
            }
            // Maps the age text to the age picker's preselected index, 0 to 3, by substring match.
            // For example, a value containing the R.string.bahou text gives 1, while text matching
            // none of the four keeps index 0.
            if (!TextUtils.isEmpty(userVo.age)) {
                if (userVo.age.contains(getString(R.string.jiuhou))) {
                    AGE_CHECKED_CONSTANT = 0;
                } else if (userVo.age.contains(getString(R.string.bahou))) {
                    AGE_CHECKED_CONSTANT = 1;
                } else if (userVo.age.contains(getString(R.string.qihou))) {
                    AGE_CHECKED_CONSTANT = 2;
                } else if (userVo.age.contains(getString(R.string.liuhou))) {
                    AGE_CHECKED_CONSTANT = 3;
                }
                age = userVo.age;
                mAge.setText(userVo.age);
            }
            // rPhone gets no click listener, so this row only displays the stored number, and only
            // when it is non-empty.
            if (!"".equals(AppShare.getInstance(mApp).getString("phoneNumber", ""))) {
                mPhone.setText(AppShare.getInstance(mApp).getString("phoneNumber", ""));
            }
        }
    }

    /**
     * 请求个人信息
     */
    private void getPersonInfo() {
        GetPersonInfoLogic.getInstance(this).doRequest(Actions.HttpAction.GET_PERSON_INFO, null, 26);
    }

    /**
     * 上传个人信息
     */
    private void upPersonInfo(int sex, String age) {
        // The wait dialog is cancelled in onReceiverNotify when the SAVE_PERSON_INFO result
        // arrives.
        mProgressDialog.showWaiteDialog("正在上传,请稍候...");
        PersonInfoEntity entity = new PersonInfoEntity(age, sex);
        PersonInfoLogic.getInstance(mApp).doRequest(Actions.HttpAction.SAVE_PERSON_INFO, entity, 89);
    }

    /**
     * 上传个人信息图片
     */
    private void upPersonInfoImage(int sex, String age, String imagePath) {
        mProgressDialog.showWaiteDialog("正在上传,请稍候...");
        UpPersonInfoEntity entity = new UpPersonInfoEntity(sex, age, imagePath);
        // Uses the same action as the text-only upload, so both paths end in the same
        // onReceiverNotify branch.
        UpPersonInfoLogic.getInstance(mApp).submitImage(Actions.HttpAction.SAVE_PERSON_INFO, entity, 89);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_save:
                // Only a finished crop sets imagePath, so without one only sex and age are sent.
                if (imagePath == null) {
                    upPersonInfo(sex, age);
                } else {
                    upPersonInfoImage(sex, age, imagePath);
                }
                break;
            case R.id.rl_icon:
                // Returning while any popup is showing keeps a second sheet from stacking over the
                // first and from replacing the menuWindow reference to it.
                if (menuWindow != null && menuWindow.isShowing())
                    return;
                View view = layoutInflater.inflate(R.layout.pop_select_photo, null);
                menuWindow = new CommonPopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
                initPop(view);
                menuWindow.setOutsideTouchable(true);
                menuWindow.setAnimationStyle(R.style.ActionSheetAnimation);
                // Together with setOutsideTouchable, a non-null background lets a tap outside the
                // sheet dismiss it.
                menuWindow.setBackgroundDrawable(new BitmapDrawable());
                menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                menuWindow.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM, 0, 0);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Dims the activity to 70% opacity while the sheet is up; the dismiss listener
                // restores full opacity, whichever button closed it.
                lp.alpha = 0.7f;
                getWindow().setAttributes(lp);

                menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                    }
                });
                break;
            case R.id.rl_sex:
                if (menuWindow != null && menuWindow.isShowing())
                    return;
                /**
                 * 性别选择器弹出框
                 * type  1-性别
                 */
                menuWindow = new CommonPopupWindow(this, this, SEX_CHECKED_CONSTANT, 1);
                // The activity is passed as the PopWindowCallBack, so the chosen text returns
                // through notifyActivity with type 1.
                menuWindow.showAtLocation((View) findViewById(R.id.ll_main),
                        Gravity.BOTTOM, 0, 0);

                menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                    }
                });
                break;
            case R.id.rl_age:
                if (menuWindow != null && menuWindow.isShowing())
                    return;
                /**
                 * 年龄选择器弹出框
                 * type   2-年龄
                 */
                menuWindow = new CommonPopupWindow(this, this, AGE_CHECKED_CONSTANT, 2);
                // Type 2 sends the pick to notifyActivity's age branch; AGE_CHECKED_CONSTANT
                // preselects the bracket derived in initData.
                menuWindow.showAtLocation((View) findViewById(R.id.ll_main),
                        Gravity.BOTTOM, 0, 0);

                menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                    }
                });
                break;
        }
    }


    public void initPop(View view) {
        photograph = (TextView) view.findViewById(R.id.photograph);
        albums = (TextView) view.findViewById(R.id.albums);
        cancel = (TextView) view.findViewById(R.id.cancel);
        photograph.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
                // A new timestamped name for each shot keeps every capture in its own file under
                // photoSavePath.
                photoSaveName = String.valueOf(System.currentTimeMillis()) + ".png";
                // 激活相机
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri imageUri = Uri.fromFile(new File(photoSavePath, photoSaveName));
                openCameraIntent.putExtra("orientation", 0);
                // EXTRA_OUTPUT makes the camera write the full image to this file, which is why
                // the PHOTOTAKE branch reads the file path instead of the returned intent.
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(openCameraIntent, PHOTOTAKE);
            }
        });

        albums.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
                Intent openAlbumIntent = new Intent(
                        Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The gallery returns a content URI, which the PHOTOZOOM branch resolves to a file
                // path.
                startActivityForResult(openAlbumIntent, PHOTOZOOM);

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuWindow.dismiss();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results from any of the three requests are ignored, leaving the
        // current avatar and the Save state untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTOZOOM:// 相册
                    if (data != null) {
                        Uri uri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // Looks up the DATA column, the image's file path, for the picked content
                        // URI, because ClipActivity takes a path extra.
                        Cursor cursor = managedQuery(uri, proj, null, null, null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        path = cursor.getString(column_index);
                        Intent intent = new Intent(PersonInfoActivity.this, ClipActivity.class);
                        intent.putExtra("path", path);
                        startActivityForResult(intent, IMAGE_COMPLETE);
                    } else
                        return;
                    break;
                case PHOTOTAKE:// 拍照
                    // Rebuilt from fields rather than from data; photoSaveName survives activity
                    // recreation through onSaveInstanceState.
                    path = photoSavePath + photoSaveName;
                    Intent intent = new Intent(PersonInfoActivity.this, ClipActivity.class);
                    intent.putExtra("path", path);
                    startActivityForResult(intent, IMAGE_COMPLETE);
                    break;
                case IMAGE_COMPLETE:// 裁剪成功
                    // ClipActivity hands back the crop's path under the same "path" key it was
                    // given.
                    String photoPath = data.getStringExtra("path");
                    Glide.with(mApp).load(photoPath).into(mIcon);
                    this.imagePath = photoPath;
                    // A new image always differs from the original profile, so Save is enabled
                    // without any comparison.
                    tvSave.setEnabled(true);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void notifyActivity(String string, int type) {
        // Starts at -1, so a label matching neither string leaves a value that equals neither 0
        // nor 1.
        int sex = -1;
        switch (type) {
            case 1:
                if (string.equals(getString(R.string.nan))) {
                    sex = 0;
                } else if (string.equals(getString(R.string.nu))) {
                    sex = 1;
                }
                mSex.setText(string);
                // Turns Save off when the new sex equals the original, no crop is pending and the
                // age is unchanged. Example: with original sex 0, picking the nan label gives 0,
                // so with no image and the same age Save goes off. Picking the nu label gives 1
                // instead, this test fails, and the check below enables Save.
                if (userVo != null && userVo.sex == sex &&
                        imagePath == null && TextUtils.equals(userVo.age, age)) {
                    tvSave.setEnabled(false);
                }
                // The field sex always takes the choice, so choosing the original value again
                // replaces an earlier pick.
                this.sex = sex;
                if (userVo != null && userVo.sex != sex) {
                    tvSave.setEnabled(true);
                }
                break;
            case 2:
                mAge.setText(string);
                if (userVo != null && userVo.sex == sex &&
                        imagePath == null && TextUtils.equals(userVo.age, age)) {
                    tvSave.setEnabled(false);
                }
                // Likewise age always takes the choice.
                age = string;
                // Save is enabled whenever the picked age text differs from the original UserVo
                // age; picking the original again does not enable it here.
                if (userVo != null && !TextUtils.equals(userVo.age, string)) {
                    tvSave.setEnabled(true);
                }
                break;
        }
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int statusCode) {
        super.onReceiverNotify(action, obj, statusCode);
        mProgressDialog.cancelWaiteDialog();
        // The dialog is cancelled for every notification; only the save action is handled further.
        if (action == Actions.HttpAction.SAVE_PERSON_INFO) {
            if (statusCode == 0) {
                tvSave.setEnabled(false);
                // -1 equals Activity.RESULT_OK, so the caller's onActivityResult sees a successful
                // edit.
                setResult(-1);
                finish();
            } else if (statusCode == 9999) {
                // Status 9999 carries a message in obj, shown as a toast while the screen stays
                // open. Other non-zero codes only close the dialog.
                ZwyCommon.showToast(this, obj.toString());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observer added in initData so that results no longer reach a destroyed
        // activity.
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.SAVE_PERSON_INFO, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports page pause and resume to Umeng analytics for session tracking.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
