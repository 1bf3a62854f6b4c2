/*
 * Shows the signed-in user's profile page: the avatar, the name and an employee or visitor badge,
 * all read from stored values, plus rows that open the information, phone-number, password and
 * balance screens, and a logout prompt. onCreateView inflates the layout, finds the views and
 * sends their taps to onClick. Replacing the avatar is a chain of activity results: a gallery pick
 * (160) or a camera shot (161) goes to the system cropper, and the crop result (162) is decoded,
 * Base64-encoded and posted. The server reply comes back to onCallBackFromThread under flag 0.
 * refreshUserInfo repaints the header each time the fragment resumes or is unhidden.
 */
package com.selnelix.basis.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.app.base.listener.UpdateHomeUIInterface;
import lib.app.common.utils.image.PhotoUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnelix.R;
import com.selnelix.basis.activity.BalanceChargeActivity;
import com.selnelix.basis.activity.ChangePassNumActivity;
import com.selnelix.basis.activity.ChangePhoneNumActivity;
import com.selnelix.basis.activity.InformationActiviy;
import com.selnelix.basis.activity.LoginActivity;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.common.view.LoadingDialog;
import com.selnelix.common.view.NotifyDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BasisFragment {

    // 头像
    public ImageView head_icon;

    // 用户名
    private TextView txt_Name;
    // 当前标识
    private TextView tv_isOrCertificate;
    //标识
    private TextView tv_member;
    // 会员类型图标
    private ImageView img_member;

    // 信息管理
    private LinearLayout xx_Relative;
    // 更换手机号
    private LinearLayout gh_Relative;
    // 修改密码
    private LinearLayout xg_Relative;
    // 余额充值
    private LinearLayout yue_Relative;

    // 退出登录
    private TextView exist_txt;

    // 父布局View
    private View view;
    // 公共参数集合
    private Map<String, Object> parameter;

    // 加载loading
    private LoadingDialog loadingDialog;

    // ImagerLoader公共配置文件配置
    private DisplayImageOptions options;
    /**
     * The shared ImageLoader instance is fetched in initView. Both refreshUserInfo and the upload
     * callback draw the avatar through it, using options.
     */
    private ImageLoader loader;

    /**
     * Set from the host context in initView. It is called after a successful upload so the host
     * screen can refresh as well.
     */
    private UpdateHomeUIInterface updateHomeUIInterface;
    // 头像上传
    private static int cropWidth = 480;
    /**
     * Passed to the cropper with a 1:1 aspect ratio, so each cropped avatar is requested as a 480
     * by 480 square.
     */
    private static int cropHeight = 480;


    // 2.拍照方式获取头像，拍照要先存在本地，所以先新建一个文件
    private File fileUri = new File(Environment.getExternalStorageDirectory(), "head_icon.jpg");
    // 3.裁剪图片上传
    private File fileCropUri = new File(Environment.getExternalStorageDirectory(), "head_icon.jpg");
    /**
     * The camera output URI. takePhoto sets it, and the 161 result reads it back as the crop
     * source, so takePhoto must run before that result arrives.
     */
    private Uri imageUri;
    /**
     * The crop destination. It is rebuilt from fileCropUri before each crop, and the 162 result
     * decodes the bitmap from it.
     */
    private Uri cropImageUri;

    @Override
    protected void handler(Message msg) {
    }

    @Override
    public void initParam() {
    }

    @Override
    public void initView() {
        loader = ImageLoader.getInstance();
        // The host context must implement UpdateHomeUIInterface, or this cast throws
        // ClassCastException.
        updateHomeUIInterface = (UpdateHomeUIInterface) mContext;
        // Every lookup goes through the view field, so onCreateView must assign it before calling
        // initView.
        xx_Relative = (LinearLayout) view.findViewById(R.id.xx_Relative);//信息栏
        gh_Relative = (LinearLayout) view.findViewById(R.id.gh_Relative);//手机号栏
        xg_Relative = (LinearLayout) view.findViewById(R.id.xg_Relative);//密码栏
        yue_Relative = (LinearLayout) view.findViewById(R.id.yue_Relative);//余额栏
        exist_txt = (TextView) view.findViewById(R.id.exist_txt);//退出登录
        txt_Name = (TextView) view.findViewById(R.id.txt_Name);//昵称
        tv_isOrCertificate = (TextView) view.findViewById(R.id.tv_isOrCertificate);//是否认证
        tv_member = (TextView) view.findViewById(R.id.tv_member);//认证字
        head_icon = (ImageView) view.findViewById(R.id.head_icon);//头像
        img_member = (ImageView) view.findViewById(R.id.img_member);//认证图标

        //显示头像配置信息
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // One head drawable covers loading, an empty URL and a failed load, so a user with no
        // stored avatar URL sees the placeholder rather than an empty view.
        builder.showImageOnLoading(R.drawable.head);
        builder.showImageForEmptyUri(R.drawable.head);
        builder.showImageOnFail(R.drawable.head);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        // Built once here and reused for every avatar display, with memory and disk caching and
        // ARGB_8888 bitmaps.
        options = builder.build();
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void initValue() {
    }

    @Override
    public void initListener() {
        // 点击监听
        head_icon.setOnClickListener(this);//头像
        // Each row passes its taps to this fragment's onClick, which tells them apart by view id.
        xx_Relative.setOnClickListener(this);//信息管理
        gh_Relative.setOnClickListener(this);//更换号码
        xg_Relative.setOnClickListener(this);//修改密码
        yue_Relative.setOnClickListener(this);//余额
        exist_txt.setOnClickListener(this);//退出登录

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine, container, false);

        // initView must come before initListener, because initListener attaches listeners to the
        // views that initView finds. Both depend on the inflate above having set view.
        initView();
        initListener();

        return view;

    }

    @Override
    public void onClick(View v) {
        // Each row opens its own screen directly. The logout text first asks for confirmation, and
        // the avatar tap is routed to onHeadIconClick.
        switch (v.getId()) {
            case R.id.head_icon://头像点击
                onHeadIconClick();
                break;
            case R.id.xx_Relative://信息
                launchActivity(InformationActiviy.class);
                break;
            case R.id.gh_Relative://更换手机号
                launchActivity(ChangePhoneNumActivity.class);
                break;
            case R.id.xg_Relative://修改密码
                launchActivity(ChangePassNumActivity.class);
                break;
            case R.id.yue_Relative://余额充值
                launchActivity(BalanceChargeActivity.class);
                break;

            case R.id.exist_txt://注销，退出登录
                showLogoutDialog();
                break;
        }
    }

    /**
     * 2.头像点击
     */
    private void onHeadIconClick() {
    }

    /**
     * 6.从系统相册获取照片
     */
    public void getPhoto() {
        // Request code 160 marks a gallery pick, so onActivityResult sends it on to the crop step.
        PhotoUtils.openPic(this, 160);
    }

    /**
     * 8. 使用相机拍照来获取图片
     */
    public void takePhoto() {
        if (hasSdcard()) {
            // 生成文件，设置Uri
            // 由于修改成fileUri是全局变量，需要加一个判断系统版本号来不然7.0版本，无法使用图片(权限不够)
            imageUri = Uri.fromFile(fileUri);
            if (Build.VERSION.SDK_INT >= 24) {
                imageUri = FileProvider.getUriForFile(getActivity(), "com.selnelix.provider", fileUri);
            }
            // 用自定义方法实现打开相机后保存图片，返回原先activity后显示出来
            // 打开相机，并传入保存路径，本次开启相机的请求码是161
            PhotoUtils.takePicture(this, imageUri, 161);
        } else {
            showToast("SD卡不可用");
        }
    }

    /**
     * 9.判断sdcard是否被挂载
     */
    public boolean hasSdcard() {
        // True only when the external storage state is exactly MEDIA_MOUNTED, so a read-only mount
        // counts as no card.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 1.接受第三方返回值 返回的结果有3种情况 1）获取本地图片（这里需要经过图片裁剪）2）打开相机 3）裁剪图片（注意处理方法）
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**
         * 首先是resultCode ，当用户取消操作时：提示后直接返回
         */
        getActivity();
        // A cancelled camera, gallery or crop screen ends the chain here with a toast. On this
        // path super.onActivityResult is not reached.
        if (resultCode == Activity.RESULT_CANCELED) {
            showToast("取消操作");
            return;
        } else {
            Uri uri = null;

            // Routing: 160 (gallery) and 161 (camera) both start the cropper with request code
            // 162, so a completed chain always ends in case 162. Unknown codes do nothing.
            switch (requestCode) {
                /*
				 * 4.获取本地图片后，调用系统裁剪
				 */
                case 160:
                    if (hasSdcard()) {//判断是否有SD卡
                        cropImageUri = Uri.fromFile(fileCropUri);
                        // 获取所选图片的文件路径
                        String contentPath = PhotoUtils.getPath(getActivity(), data.getData());
                        // The gallery result is turned into a file path and parsed back into a
                        // URI. On API 24 and later, that path is wrapped in a File and given to
                        // FileProvider so the cropper can read it.
                        uri = Uri.parse(contentPath);

                        // 由于Android从N开始，直接使用uri访问会有问题，所以在这里做了一个判断
                        if (Build.VERSION.SDK_INT >= 24) {
                            uri = FileProvider.getUriForFile(getActivity(), "com.selnelix.provider", new File(uri.getPath()));
                        }
                        // 打开裁剪的方法
                        PhotoUtils.cropImageUri(this, uri, cropImageUri, 1, 1, cropWidth, cropHeight, 162);//调用系统的图片裁剪
                    } else {
                        showToast("SD卡不可用");
                    }
                    break;
                /*
				 * 5.拍照后，调用系统裁剪
				 */
                case 161:
                    // The camera result reuses imageUri from takePhoto rather than reading data,
                    // because the camera wrote to the file it was given.
                    cropImageUri = Uri.fromFile(fileCropUri);
                    //  把刚才的保存图片的路径放到 前面申明的 uri上。
                    uri = imageUri;
                    PhotoUtils.cropImageUri(this, uri, cropImageUri, 1, 1, cropWidth, cropHeight, 162);//调用系统的图片裁剪
                    break;
                /*
				 * 3.裁剪图片结果
				 */
                case 162:
                    // Decodes the cropped image from cropImageUri; the returned intent is not read
                    // for this request.
                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, getActivity());
                    uploadHeadIcon(bitmap);//上传头像
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 12. 上传头像
     */
    private void uploadHeadIcon(Bitmap bitmap) {
        //显示提交数据的加载框
        loadingDialog = new LoadingDialog(mContext, false);
        // The dialog stays up until onCallBackFromThread dismisses it in the flag 0 branch.
        loadingDialog.show();
        //公共参数
        parameter = new HashMap<>();
        // 用Base64字符串上传图片
        parameter.put("photo", encodeBitmap(bitmap));
        // Base64 turns every 3 bytes into 4 characters, and DEFAULT also inserts line breaks. For
        // example, a 30,000-byte JPEG at quality 100 becomes 40,000 characters plus breaks in the
        // photo value.
        parameter.put("name", "head_icon.jpg");
        // With nothing stored, userid falls back to 1 and token to an empty string. The trailing 0
        // passed to startHttpRequst matches the flag branch in onCallBackFromThread.
        parameter.put("userid", mSp.get("userid", 1));
        parameter.put("token", mSp.get("token", ""));
        //请求接口
        startHttpRequst("POST", ServerUrls.btpUrl("/tPersonUser/userhead.do"), parameter, 0);

    }

    /**
     * 11. bitmap to string
     */
    private String encodeBitmap(Bitmap bitmap) {
        // 得到一个输出流
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // 以JPEG格式、质量100压缩到输出流
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        // 经过Base64编码成字符串
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // 加载头像
        loader.displayImage(mSp.get("cHeadUrl", "").toString(), head_icon, options);
        // The stored name is trimmed before display.
        txt_Name.setText(mSp.get("name", "").toString().trim());
        // IsOrTeam is compared through toString, so a stored number 1 and a stored string "1" both
        // match. Any other value, including the default 0, leaves the badge views as they were.
        if ("1".equals(mSp.get("IsOrTeam", 0).toString())) {//1：员工
            img_member.setImageResource(R.drawable.certified);
            tv_isOrCertificate.setText("企业已认证:");
            tv_isOrCertificate.setTextColor(Color.parseColor("#333333"));
            tv_member.setText("员工");
            tv_member.setTextColor(Color.parseColor("#00b6f7"));
        } else if ("2".equals(mSp.get("IsOrTeam", 0).toString())) {//2：游客
            img_member.setImageResource(R.drawable.unauthorized);
            tv_isOrCertificate.setText("企业未认证:");
            tv_isOrCertificate.setTextColor(Color.parseColor("#333333"));
            tv_member.setText("游客");
            tv_member.setTextColor(Color.parseColor("#ee3900"));
        }
    }

    @Override
    public void onCallBackFromThread(String result, int FLAG) {

        // 上传头像
        if (FLAG == 0) {
            lcLog("---------------resultJson-->" + result.toString().trim());
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject(result.toString().trim());
                // A reply without code is judged by rvcode: YYT00000 is success, YYT99999 is
                // failure, YYT10805 is a bad token and signs the user out, and anything else is a
                // generic failure. A reply that does carry code puts its message in subErrors
                // instead.
                if (resultJson.isNull("code")) {
                    if (resultJson.isNull("rvcode")) {
                        showToast("服务器连接异常,请稍后重试");
                        if (loadingDialog == null)
                            return;
                        loadingDialog.dismiss();
                    } else if ("YYT00000".equals(resultJson.getString("rvcode"))) {
                        // The returned cHeadUrl is trimmed, prefixed with "upload/" and resolved
                        // through ServerUrls. It is stored so that later calls to refreshUserInfo
                        // show the new avatar.
                        String headUrl = ServerUrls.btpUrl("upload/" + resultJson.getString("cHeadUrl").trim());
                        mSp.put("cHeadUrl", headUrl);
                        // 头像路径
                        loader.displayImage(headUrl, head_icon, options);
                        updateHomeUIInterface.UpdateUI();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        showToast("上传成功");
                    } else if ("YYT99999".equals(resultJson.getString("rvcode"))) {
                        showToast("上传失败,请重试");
                        if (loadingDialog == null)
                            return;
                        loadingDialog.dismiss();
                    } else if ("YYT10805".equals(resultJson.getString("rvcode"))) {
                        // Stored login data is cleared before the login screen opens, so that
                        // screen starts signed out.
                        showToast(MyTokenToast.BADTOKEN.getMsg());
                        // 清除用户数据缓存
                        clearLoginInfo();
                        // 页面跳转
                        launchActivity(LoginActivity.class);
                        if (loadingDialog == null)
                            return;
                        loadingDialog.dismiss();
                    } else {
                        showToast("上传失败,请重试");
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                } else {// 非正常返回码
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // Only the first subErrors entry's message is shown. A missing or empty array
                    // raises JSONException, which is handled by the catch below.
                    JSONArray jsonArray = resultJson.getJSONArray("subErrors");
                    showToast(jsonArray.getJSONObject(0).getString("message"));
                }
            } catch (JSONException e1) {
                // An unparseable reply also dismisses the dialog, so it does not stay on screen.
                e1.printStackTrace();
                showToast("服务器连接异常,请稍后重试");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The header is repainted only when the fragment becomes visible again, because hide and
        // show switching does not call onResume.
        if (!hidden) {
            refreshUserInfo();
        }
    }

    /**
     * 注销二次提示框
     */
    private void showLogoutDialog() {
        NotifyDialog dialog = new NotifyDialog(mContext, "注销登录?", true, "取消", "确定",
                false, "", true, true, new NotifyDialog.ConfirmListener() {
            // Confirming clears login data locally and opens the login screen without any server
            // call. cancel changes nothing.
            @Override
            public void commit() {
                //清楚登录信息
                clearLoginInfo();
                // 页面跳转
                launchActivity(LoginActivity.class);
            }

            @Override
            public void cancel() {
            }
        });
        dialog.show();
    }

}
