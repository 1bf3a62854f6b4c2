/*
 * Shows a first-run guide, or goes straight to LoginActivity when the "isFirstIn" flag in
 * "first_pref" is already false. Otherwise it requests the guide images with code "SYS002", and
 * onCallBackFromThread turns the reply into ImageInfo entries. showPageIndicators then builds one
 * page and one dot per image and attaches GuidePagerAdapter and PageChangeListener. The skip
 * button appears only on the last page, and tapping it clears the flag and opens login. Pressing
 * back twice within two seconds exits the app.
 */
package com.selnelix.basis.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnelix.R;
import com.selnelix.basis.info.ImageInfo;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.common.util.ActivityStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：用户引导页
 */
public class GuideActivity extends BasisActivity {
    /**
     * There is one dot per image, and a dot's index matches its page's index.
     */
    private ImageView[] imageViews;
    // 轮播展示的区域
    private ViewPager vpShow;
    // 球形图片容器
    private ViewGroup group;
    // 球形图片
    private ImageView imageView;
    // 跳过
    private ImageView iv_guide_jump;
    /**
     * imgList is cleared at the start of every reply before it is refilled.
     */
    private List<ImageInfo> imgList = new ArrayList<ImageInfo>();
    /**
     * These are the page views served by GuidePagerAdapter, in the same order as imgList.
     */
    private ArrayList<View> pageViews = new ArrayList<View>();

    private Map<String, Object> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 已看过引导页则直接进入登录
        if (!getSharedPreferences("first_pref", MODE_PRIVATE).getBoolean("isFirstIn", true)) {
            launchActivity(LoginActivity.class);
            finish();
            // Finishing and returning before setContentView means no guide views are ever
            // inflated.
            return;
        }
        setContentView(R.layout.activity_guide);
        initProcedureWithOutTitle();
    }

    @Override
    public void initView() {
        group = (ViewGroup) findViewById(R.id.viewGroup);
        vpShow = (ViewPager) findViewById(R.id.vpShow);
        iv_guide_jump = (ImageView) findViewById(R.id.iv_guide_jump);
        // The skip button stays hidden until the last page is selected, or until a reply carries
        // only one image.
        iv_guide_jump.setVisibility(View.GONE);
    }

    @Override
    public void initValue() {
        params = new HashMap<>();
        params.put("code", "SYS002");
        // Mark 0 routes the reply to case 0 below.
        startHttpRequst("POST", ServerUrls.btpUrl("/yytSysImage/getPathImage.do"), params, 0);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {
        iv_guide_jump.setOnClickListener(this);
    }

    @Override
    public void onCallBackFromThread(String result, int mark) {
        switch (mark) {
            case 0:
                lcLog("-------------result-->" + result.toString());
                imgList.clear();
                try {
                    JSONObject obj = new JSONObject(result.toString());
                    String msg = "";
                    if (!obj.isNull("code")) {
                        // A non-null "code" is treated as an error reply, and the first subErrors
                        // message is shown. If subErrors is missing or empty, a JSONException is
                        // thrown and caught below.
                        JSONObject subErrors = obj.getJSONArray("subErrors").getJSONObject(0);
                        msg = subErrors.getString("message");
                        showToast(msg);
                    } else {
                        if (!obj.isNull("rvcode")) {
                            if ("YYT00000".equals(obj.getString("rvcode"))) {
                                JSONArray obj_rvjson = obj.getJSONArray("rvjson");
                                for (int i = 0; i < obj_rvjson.length(); i++) {
                                    JSONObject img = obj_rvjson.getJSONObject(i);
                                    String pathImage = img.optString("pathImage");
                                    ImageInfo imageInfo = new ImageInfo();
                                    // The regex "\\\\" matches a single backslash, so a pathImage
                                    // of img\a.png becomes btpUrl("/upload") followed by
                                    // img/a.png.
                                    String imgUrl = ServerUrls.btpUrl("/upload") + pathImage.replaceAll("\\\\", "/");
                                    imageInfo.setImageUrl(imgUrl);
                                    imageInfo.setWebUrl(img.optString("sysUrl"));
                                    imgList.add(imageInfo);
                                }
                                if (imgList.size() > 0) {
                                    lcLog("---------------imgUrl-->" + imgList.get(0));
                                }
                                // imgList is never null here, so only an empty list returns, and
                                // then no pager is built.
                                if (imgList == null || imgList.size() <= 0) {
                                    return;
                                }
                                showPageIndicators();
                                return;
                            } else if ("YYT10805".equals(obj.getString("rvcode"))) {
                                showToast(MyTokenToast.BADTOKEN.getMsg());
                                // A bad token clears the login info and opens login, but this
                                // activity is not finished.
                                clearLoginInfo();
                                launchActivity(LoginActivity.class);
                                return;
                            } else {
                                // An unrecognised rvcode returns with no message.
                                return;
                            }
                        } else {
                            msg = "服务器连接异常,请稍后重试";
                        }
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged, so the pager is never built.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void handler(Message msg) {

    }

    /**
     * 图片轮播指示器
     */
    private void showPageIndicators() {
        // The array is sized once from imgList, and PageChangeListener indexes it by page
        // position, so its length must equal pageViews.size().
        imageViews = new ImageView[imgList.size()];
        for (int i = 0; i < imgList.size(); i++) {
            ImageView adds = new ImageView(this);
            adds.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage(imgList.get(i).getImageUrl(), adds);
            pageViews.add(adds);

            imageView = new ImageView(this);
            // LinearLayout.LayoutParams takes pixels, so each dot is 20×20 px with 20 px margins
            // on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.setMargins(20, 0, 20, 0);
            imageView.setLayoutParams(params);

            imageViews[i] = imageView;

            // Page 0 is shown first, so its dot starts focused.
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.page_indicator);
            }

            group.addView(imageViews[i]);
        }
        vpShow.setAdapter(new GuidePagerAdapter());
        vpShow.setOnPageChangeListener(new PageChangeListener());
        // With a single image no page change ever fires, so the skip button is shown here
        // directly.
        if (imgList.size() == 1) {
            iv_guide_jump.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_guide_jump:
                lcLog("-----点击了iv_guide_jump");
                // 第一次进行引导不显示
                SharedPreferences pref = getSharedPreferences("first_pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("isFirstIn", false);
                // commit() writes synchronously, so the flag is stored before login opens.
                editor.commit();

                // This activity is not finished here and stays on the stack.
                launchActivity(LoginActivity.class);
                break;
        }
    }

    // 用户引导页适配器
    class GuidePagerAdapter extends PagerAdapter {
        // 销毁arg1位置的界面
        @Override
        public void destroyItem(View v, int arg1, Object arg2) {
            ((ViewPager) v).removeView(pageViews.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public int getCount() {
            // The count comes from pageViews, which showPageIndicators fills before it sets the
            // adapter.
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(View v, int arg1) {
            // 刚创建的view添加进容器中
            ((ViewPager) v).addView(pageViews.get(arg1));
            // The view itself is returned as the page key, which isViewFromObject compares by
            // identity.
            return pageViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View v, Object arg1) {
            return v == arg1;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager saves no adapter state.
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public int getItemPosition(Object object) {
            // The default returns POSITION_UNCHANGED, so existing pages are kept when the data set
            // changes.
            return super.getItemPosition(object);
        }

    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            lcLog("-------onPageScrolled--->" + position);
        }

        @Override
        public void onPageSelected(int position) {
            // 依次设置球形图片的图像资源
            lcLog("-------当前位置--->" + position);
            // With three images, selecting position 2 shows the skip button, and swiping back to 1
            // hides it again.
            if (position == imgList.size() - 1) {
                lcLog("----VISIBLE");
                iv_guide_jump.setVisibility(View.VISIBLE);
            } else {
                lcLog("----GONE");
                iv_guide_jump.setVisibility(View.GONE);
            }
            // Each pass marks the selected dot as focused and resets every other dot to the plain
            // drawable.
            for (int i = 0; i < imageViews.length; i++) {
                // 依次设置球形图片的图像资源
                imageViews[position].setBackgroundResource(R.drawable.page_indicator_focused);
                if (position != i) {
                    imageViews[i].setBackgroundResource(R.drawable.page_indicator);
                }
            }
        }
    }

    /**
     * exitTime holds the time of the last back press that showed the toast, and its start value of
     * 0 makes the first press always show it.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A second press 1,500 ms after the toast exits the app, while one after 2,500 ms
            // shows the toast again and resets the timer.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                ActivityStack.getInstance().removeActivity(this);
                ActivityStack.getInstance().exitApp();
                // The exit uses the back_to_home animation instead of the default transition.
                overridePendingTransition(0, R.anim.back_to_home);
            }
            // The back press is consumed, so the default finish does not run, and every other key
            // returns false without reaching super.
            return true;
        }
        return false;
    }
}
