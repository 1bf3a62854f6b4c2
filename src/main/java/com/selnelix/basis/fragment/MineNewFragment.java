/*
 * Shows the user's profile header (avatar, name, and an employee or visitor badge) above a fixed
 * menu list, and handles avatar replacement and logout. onCreateView binds the views with
 * ButterKnife, and onDestroyView releases them; initView builds the menu rows and attaches
 * ItemAdapter. Tapping the avatar asks for camera permission, then offers gallery or camera.
 * Either source is cropped, Base64-encoded and posted under flag 0, while a confirmed logout posts
 * under flag 1, and onCallBackFromThread handles both replies. refreshUserInfo repaints the header
 * from stored values on resume and when the fragment is unhidden.
 */
package com.selnelix.basis.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.media.image.load.util.ImageLoader;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import lib.app.common.utils.image.PhotoUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.selnelix.R;
import com.selnelix.basis.activity.AboutUsActivity;
import com.selnelix.basis.activity.AgreementActivity;
import com.selnelix.basis.activity.ContactUsActivity;
import com.selnelix.basis.activity.InformationActiviy;
import com.selnelix.basis.activity.LoginActivity;
import com.selnelix.basis.activity.SettingsActivity;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.common.view.LoadingDialog;
import com.selnelix.common.view.NotifyDialog;
import com.selnelix.common.view.RoundImageView;
import com.selnelix.model.TypeItemBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息 碎片
 */
public class MineNewFragment extends BasisFragment implements SwipeItemClickListener {
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView. After that, the
     * bound view fields must not be used.
     */
    Unbinder unbinder;
    // 个人头像
    @BindView(R.id.iv_icon)
    RoundImageView ivIcon;
    // 用户名
    @BindView(R.id.tv_name)
    TextView tvName;
    // 是否为员工
    @BindView(R.id.rl_employee)
    RelativeLayout rlEmployee;
    // 是否为游客
    @BindView(R.id.rl_visitor)
    RelativeLayout rlVisitor;
    // 列表控件
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView recyclerView;
    // 若干列表数据
    private List<TypeItemBean> datas;
    /**
     * Created in initView over datas; each row's icon, title and divider come from its
     * TypeItemBean.
     */
    private ItemAdapter adapter;
    // 加载loading
    private LoadingDialog loadingDialog;
    // 头像上传
    private static int cropWidth = 480;
    /**
     * Passed to the cropper with a 1:1 aspect ratio, so every avatar crop is requested as a 480 by
     * 480 square.
     */
    private static int cropHeight = 480;

    // 2.拍照方式获取头像，拍照要先存在本地，所以先新建一个文件
    private File fileUri = new File(Environment.getExternalStorageDirectory(), "head_icon.jpg");
    // 3.裁剪图片上传
    private File fileCropUri = new File(Environment.getExternalStorageDirectory(), "head_icon.jpg");
    /**
     * The camera output URI. takePhoto sets it, and the 161 result reads it back as the crop
     * source, so takePhoto must come first.
     */
    private Uri imageUri;
    /**
     * The crop destination. It is rebuilt from fileCropUri before each crop, and the 162 result
     * decodes the uploaded bitmap from it.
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
        // 配置数据
        datas = Arrays.asList(
                new TypeItemBean(R.drawable.mine_info, "基本信息", 1),
                new TypeItemBean(R.drawable.mine_setting, "设置", true, 2),
                new TypeItemBean(R.drawable.mine_contact, "联系我们", 7),
                new TypeItemBean(R.drawable.mine_serve, "服务协议", 8),
                new TypeItemBean(R.drawable.mine_about, "关于", true,9),
                new TypeItemBean(R.drawable.mine_exit, "退出", 10)
        );
        // 设置适配器
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        // 设置列表监听
        recyclerView.setSwipeItemClickListener(this);
        // 初始化列表适配器
        adapter = new ItemAdapter(getActivity(), R.layout.item_mine, datas);
        // datas comes from Arrays.asList, which is a fixed-size list, so rows cannot be added or
        // removed through it after this point.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void initValue() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_mine_new, container, false);
        // Binding must happen before initView, which calls recyclerView; until bind runs, the
        // annotated fields are null.
        unbinder = ButterKnife.bind(this, view);

        initView();

        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView, so view fields cannot hold on to a destroyed
        // layout.
        unbinder.unbind();
    }

    @OnClick(R.id.iv_icon)
    public void onViewClicked() {
        // Camera permission is requested before the source sheet appears, so the gallery option
        // also needs it. An ordinary denial does nothing, and only a permanent denial shows a hint
        // to enable the permission in phone settings.
        AndPermission.with(getContext())
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        showPhotoSelectDialog();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        if (AndPermission.hasAlwaysDeniedPermission(getContext(), data)) {
                            showToast("请在手机设置中开启相机拍照权限");
                        }
                    }
                }).start();

    }

    /**
     * 4.选择要使用的图片来源的弹窗
     */
    private void showPhotoSelectDialog() {
        // The sheet is built from photo_select_layout with three texts: album, camera and cancel.
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.photo_select_layout, null);
        TextView txt_photo_album = (TextView) root.findViewById(R.id.btn_item_1);
        TextView txt_camera = (TextView) root.findViewById(R.id.btn_item_2);
        TextView txt_cancel = (TextView) root.findViewById(R.id.btn_cancel);
        txt_photo_album.setOnClickListener(new View.OnClickListener() {//相册
            @Override
            public void onClick(View v) {
                // Each option closes the sheet first and then starts its flow, so the sheet is
                // gone before the gallery or camera screen opens.
                dialog.dismiss();// 手动关闭对话框
                getPhoto();
            }
        });
        txt_camera.setOnClickListener(new View.OnClickListener() {//相机拍照
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                takePhoto();
            }
        });
        txt_cancel.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
                dialog.dismiss();// 手动关闭对话框
            }
        });
        dialog.setContentView(root);
        dialog.show();// 显示选择弹窗
    }

    /**
     * 6.从系统相册获取照片
     */
    public void getPhoto() {
        // Request code 160 marks a gallery pick, so onActivityResult sends it on to cropping.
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
        // True only when the state is exactly MEDIA_MOUNTED; a read-only mount is treated as no
        // card.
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
        // A cancelled gallery, camera or crop screen stops the chain here with a toast.
        // super.onActivityResult is not reached on this path.
        if (resultCode == Activity.RESULT_CANCELED) {
            showToast("取消操作");
            return;
        } else {
            Uri uri = null;

            // 160 (gallery) and 161 (camera) both launch the cropper with request code 162, so a
            // completed chain always ends in the upload branch. Other codes are ignored.
            switch (requestCode) {
                /*
				 * 4.获取本地图片后，调用系统裁剪
				 */
                case 160:
                    if (hasSdcard()) {//判断是否有SD卡
                        cropImageUri = Uri.fromFile(fileCropUri);
                        // 获取所选图片的文件路径
                        String contentPath = PhotoUtils.getPath(getActivity(), data.getData());
                        // The picked item's file path is parsed back into a URI. On API 24 and
                        // later, its path is wrapped in a File for FileProvider so the cropper can
                        // open it.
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
                    // Uses imageUri saved by takePhoto rather than the returned intent, because
                    // the camera wrote to the file it was given.
                    cropImageUri = Uri.fromFile(fileCropUri);
                    //  把刚才的保存图片的路径放到 前面申明的 uri上。
                    uri = imageUri;
                    PhotoUtils.cropImageUri(this, uri, cropImageUri, 1, 1, cropWidth, cropHeight, 162);//调用系统的图片裁剪
                    break;
                /*
				 * 3.裁剪图片结果
				 */
                case 162:
                    // Reads the cropped image from cropImageUri; the returned intent is not used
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
     * 刷新数据
     */
    private void refreshUserInfo() {
        // 加载头像
        ImageLoader.load(getActivity(), mSp.get("cHeadUrl", "").toString(), ivIcon);
        // The name is trimmed before display; with nothing stored it shows an empty string.
        tvName.setText(mSp.get("name", "").toString().trim());
        // IsOrTeam is compared as text, so both a number 1 and a string "1" match. Any other
        // value, including the default 0, leaves both badge layouts unchanged.
        if ("1".equals(mSp.get("IsOrTeam", 0).toString())) {//1：员工
            rlEmployee.setVisibility(View.VISIBLE);
            rlVisitor.setVisibility(View.GONE);
        } else if ("2".equals(mSp.get("IsOrTeam", 0).toString())) {//2：游客
            rlVisitor.setVisibility(View.VISIBLE);
            rlEmployee.setVisibility(View.GONE);
        }
    }

    // 上传头像
    private void uploadHeadIcon(Bitmap bitmap) {
        //显示提交数据的加载框
        loadingDialog = new LoadingDialog(mContext, false);
        // The flag 0 callback dismisses this dialog before parsing the reply.
        loadingDialog.show();
        //公共参数
        Map<String, Object> parameter = new HashMap<>();
        // 用Base64字符串上传图片
        parameter.put("photo", encodeBitmap(bitmap));
        parameter.put("name", "head_icon.jpg");
        // With nothing stored, userid falls back to 1 and token to an empty string. The trailing 0
        // selects case 0 in onCallBackFromThread.
        parameter.put("userid", mSp.get("userid", 1));
        parameter.put("token", mSp.get("token", ""));
        //请求接口
        startHttpRequst("POST", ServerUrls.btpUrl("/tPersonUser/userhead.do"), parameter, 0);
    }

    @Override
    public void onCallBackFromThread(String result, int FLAG) {
        switch (FLAG) {
            // 上传图片
            case 0: {
                // Dismissing before parsing means every outcome clears the dialog, including a
                // JSONException and the early returns.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                JSONObject resultJson = null;
                String msg;
                try {
                    resultJson = new JSONObject(result.toString().trim());
                    // Without code, rvcode decides: YYT00000 stores and shows the new avatar,
                    // YYT10805 signs the user out and returns without another toast, YYT99999
                    // reports failure, and any other value returns silently. With code, the first
                    // subErrors message is shown.
                    if (resultJson.isNull("code")) {
                        if (resultJson.isNull("rvcode")) {
                            msg = "服务器连接异常,请稍后重试";
                        } else if ("YYT00000".equals(resultJson.getString("rvcode"))) {// 操作成功
                            // The returned cHeadUrl is trimmed, prefixed with "upload/" and
                            // resolved through ServerUrls before it is saved. Later calls to
                            // refreshUserInfo then load the new avatar.
                            String headUrl = ServerUrls.btpUrl("upload/" + resultJson.getString("cHeadUrl").trim());
                            mSp.put("cHeadUrl", headUrl);
                            // 头像路径
                            ImageLoader.load(getActivity(), headUrl, ivIcon);
                            msg = "上传成功";
                        } else if ("YYT10805".equals(resultJson.getString("rvcode"))) {// token失效
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            clearLoginInfo();// 清除用户数据缓存
                            // 页面跳转
                            launchActivity(LoginActivity.class);
                            return;
                        } else if ("YYT99999".equals(resultJson.getString("rvcode"))) {// 异常处理
                            msg = "上传失败,请重试";
                        } else {
                            return;
                        }
                    } else {// 非正常返回码
                        // Only the first entry is read. A missing or empty subErrors array throws
                        // JSONException and ends in the catch below.
                        JSONArray jsonArray = resultJson.getJSONArray("subErrors");
                        msg = jsonArray.getJSONObject(0).getString("message");
                    }
                    // Reached only by branches that set msg; the token and unknown-rvcode branches
                    // have already returned.
                    showToast(msg);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    showToast("上传失败,请重试");
                }
                break;
            }
            // 退出登录
            case 1: {
                // 清除用户数据缓存
                clearLoginInfo();
                // 页面跳转
                launchActivity(LoginActivity.class);
                // The logout reply is not inspected. Whatever the server returns, login data is
                // cleared, the login screen opens and the host activity finishes, so going back
                // does not return to it.
                getActivity().finish();
                break;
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
        if (!hidden) {
            refreshUserInfo();
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        Class<?> aClass = null;
        // The row's getClickPosition value, not its index in the list, decides what it opens. Rows
        // carry the codes 1, 2, 7, 8, 9 and 10.
        switch (datas.get(position).getClickPosition()) {
            //  更多-基本信息
            case 1:
                aClass = InformationActiviy.class;
                break;
            //  更多-设置
            case 2:
                aClass = SettingsActivity.class;
                break;
            // 更多-联系我们
            case 7:
                aClass = ContactUsActivity.class;
                break;
            // 更多-服务协议
            case 8:
                aClass = AgreementActivity.class;
                break;
            // 更多-关于
            case 9:
                aClass = AboutUsActivity.class;
                break;
            // Logout asks for confirmation and returns before launchActivity, because it opens
            // nothing itself. Unknown codes also return without launching.
            case 10:// 退出登录
                showLogoutDialog();
                return;
            default:
                return;
        }
        // aClass is non-null here, because each case that breaks assigns it.
        launchActivity(aClass);
    }

    private void showLogoutDialog() {
        NotifyDialog dialog = new NotifyDialog(mContext, "注销登录?", true, "取消", "确定",
                false, "", true, true, new NotifyDialog.ConfirmListener() {
            @Override
            public void commit() {
                // 请求退出账号
                Map<String, Object> map = new HashMap<>();
                map.put("token", mSp.get("token", ""));
                // Flag 1 sends the reply to the logout branch, so local login data is cleared only
                // when onCallBackFromThread receives flag 1.
                startHttpRequst("POST", ServerUrls.btpUrl("/sysUser/appExit.shtml"), map, 1);
            }

            @Override
            public void cancel() {
            }
        });
        dialog.show();
    }

    // 列表适配器
    private class ItemAdapter extends CommonAdapter<TypeItemBean> {
        public ItemAdapter(Context context, int layoutId, List<TypeItemBean> datas) {
            super(context, layoutId, datas);
        }
        @Override
        protected void convert(ViewHolder holder, TypeItemBean typeItemBean, int position) {
            holder.setImageResource(R.id.iv_pic, typeItemBean.getResId());
            holder.setText(R.id.tv_title, typeItemBean.getTitle());
            // The divider is shown only for rows whose isShowBottomView is true and hidden for the
            // rest.
            holder.setVisible(R.id.view_divider, typeItemBean.isShowBottomView());
        }
    }
}
