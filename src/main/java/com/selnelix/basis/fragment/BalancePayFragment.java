/*
 * Shows a bottom dialog for paying an order from the account balance. The caller stores the order
 * fields with setOrderInfo, and onCreateDialog sizes the window and calls bindViews, which fills
 * the amount texts and wires the custom keyboard and the buttons. The confirm button posts the
 * order to the balance-consume endpoint, and the returned rvcode decides whether a success screen
 * opens or a toast is shown. The order fields are written to the saved-state Bundle and read back
 * in onCreate, which runs before onCreateDialog, so a recreated dialog binds the same values.
 */
package com.selnelix.basis.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import http.client.HttpRequester;

import com.selnelix.R;
import com.selnelix.basis.activity.BasisPaySuccessActivity;
import com.selnelix.basis.utils.MyPayType;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.basis.view.BalancePayEditText;
import com.selnelix.basis.view.BalancePayKeyboard;
import com.selnelix.business.bustrip.activity.PaySuccessActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class BalancePayFragment extends DialogFragment {
    private ImageView closeButton;
    private TextView bodyText;
    private TextView paymentText;
    private TextView balanceText;
    private String body;
    private String payment;
    private String balance;
    private String orderNum;
    private String token;
    private String userId;
    private String consumeName;// 消费名称
    private String consumeType;// 消费类型

    private BalancePayEditText passwordInput;
    private BalancePayKeyboard keyboard;// 自定义键盘

    /**
     * Positions 9 and 11 hold "<<" and "完成", and setupListeners gives key codes 9 and 11 their
     * special handling.
     */
    private static final String[] KEYBOARD_KEYS = {"1", "2", "3", "4", "5",
            "6", "7", "8", "9", "<<",
            "0", "完成"};

    private RelativeLayout payDetailLayout;//支付内容详情
    private LinearLayout payWayLayout;//支付方式
    private Button confirmButton;//确认支付

    private static final String TAG = BalancePayFragment.class.getSimpleName();

    /**
     * 初始化UI监听
     */
    private void setupListeners() {

        // 键盘
        keyboard.setOnClickKeyboardListener(new BalancePayKeyboard.OnKeyClickListener() {
            @Override
            public void onKeyClick(int keyCode, String keyText) {
                // Codes below 11 other than 9 append their key text to the password field, code 9
                // removes the last character, and 11 or higher has no effect here.
                if (keyCode != 9 && keyCode < 11) {
                    passwordInput.appendText(keyText);
                } else if (keyCode == 9) {
                    passwordInput.deleteLastChar();
                }
            }
        });

        // 单次输入完成监听
        passwordInput.setOnInputFinishedListener(new BalancePayEditText.OnInputFinishedListener() {
            @Override
            public void onInputFinished(String password) {
            }
        });

    }

    /**
     * Reads the order fields to fill the texts, so it depends on setOrderInfo or the restore in
     * onCreate having run first.
     */
    private void bindViews(Dialog dialog) {
        RelativeLayout payWayView = (RelativeLayout) dialog.findViewById(R.id.re_pay_way);
        payDetailLayout = (RelativeLayout) dialog.findViewById(R.id.re_pay_detail);
        confirmButton = (Button) dialog.findViewById(R.id.btn_confirm_pay);
        RelativeLayout passLayout = (RelativeLayout) dialog.findViewById(R.id.lin_pass);

        // 关闭按钮
        closeButton = (ImageView) dialog.findViewById(R.id.close_one);

        bodyText = (TextView) dialog.findViewById(R.id.tv_body);
        paymentText = (TextView) dialog.findViewById(R.id.tv_payMent);
        balanceText = (TextView) dialog.findViewById(R.id.tv_current_ye);

        passwordInput = (BalancePayEditText) dialog.findViewById(R.id.PayEditText_pay);
        keyboard = (BalancePayKeyboard) dialog.findViewById(R.id.KeyboardView_pay);

        // A null or empty value leaves the layout's own text in place; amounts get "元" appended,
        // e.g. payment "12.5" shows as "12.5元".
        if (!"".equals(body) && body != null) {
            bodyText.setText(body);
        }
        if (!"".equals(payment) && payment != null) {
            paymentText.setText(payment + "元");
        }
        if (!"".equals(balance) && balance != null) {
            balanceText.setText(balance + "元");
        }

        // balance and payment must be numeric strings here: new BigDecimal throws on null or on
        // text such as "" or "abc", which aborts dialog creation.
        BigDecimal bigDecimal = new BigDecimal(balance);
        BigDecimal bigDecimal1 = new BigDecimal(payment);

        bigDecimal.compareTo(bigDecimal1);


        // One listener serves both buttons and tells them apart by view id in onClick.
        confirmButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);


        setupKeyboard();
        setupListeners();
    }

    /**
     * 初始化自定义键盘
     */
    private void setupKeyboard() {
        keyboard.setKeyboardKeys(KEYBOARD_KEYS);
    }

    /**
     * Close dismisses the dialog and confirm submits the consume request; the four animations are
     * loaded again on every click.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Animation slideLeft2Left = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_to_left);
            Animation slideLeft2LeftInHide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_to_left_in);

            Animation slideRight2LeftIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_to_left);
            Animation slideLeft2RightOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_to_right);

            switch (v.getId()) {
                case R.id.close_one:
                    getDialog().dismiss();
                    break;
                case R.id.re_pay_way:
                    payDetailLayout.startAnimation(slideLeft2Left);
                    payDetailLayout.setVisibility(View.GONE);

                    payWayLayout.startAnimation(slideRight2LeftIn);
                    payWayLayout.setVisibility(View.VISIBLE);

                    break;
                case R.id.btn_confirm_pay:
                    // 提交订单信息
                    RequestParams params = new RequestParams(ServerUrls.btpUrl(
                            "/yytBalanceConsume/purchaseHistory.do"));
                    // The body carries the order number, the credentials, the amount as the
                    // original payment string, a path built with ServerUrls.csmUrl, the click
                    // time, and the consume name and type.
                    params.addBodyParameter("orderNum", orderNum);
                    params.addBodyParameter("token", token);
                    params.addBodyParameter("userId", userId);
                    params.addBodyParameter("money", payment); // 消费金额
                    params.addBodyParameter("pathUrl", ServerUrls.csmUrl(
                            "yytRechargeNotes/balancePayment.do"));
                    // consumeTime uses the device's default time zone, formatted as "yyyy-MM-dd
                    // HH:mm:ss".
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    Date date = new Date();
                    params.addBodyParameter("consumeTime", formatter.format(date));
                    params.addBodyParameter("consumeName", consumeName);
                    params.addBodyParameter("consumeType", consumeType);
                    HttpRequester.getInstance().request(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            Log.d(TAG, result);
                            // The reply can arrive after the fragment is detached, and with no
                            // activity there is no context for toasts or intents, so the reply is
                            // only logged.
                            if (getActivity() == null) {
                                return;
                            }
                            try {
                                Toast toast = null;
                                JSONObject object = new JSONObject(result
                                        .toString());
                                // A reply without rvcode, or with rvcode null, is treated as a
                                // connection failure; a body that is not JSON reaches the catch
                                // and shows the same message.
                                if (!object.isNull("rvcode")) {
                                    // rvcode picks the outcome: YYT00000 opens a success page,
                                    // YYT10902, YYT10901 and YYT99999 each show their own toast,
                                    // and any other code returns without feedback.
                                    if ("YYT00000".equals(object.getString("rvcode"))) {
                                        Intent intent = null;
                                        // The success page receives orderId, the balance pay type,
                                        // the amount parsed to a double ("12.5" becomes 12.5) and
                                        // consumeType as orderType.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("orderId", orderNum);
                                        bundle.putSerializable("payType", MyPayType.BALANCE);// 余额
                                        bundle.putDouble("payMent", Double.valueOf(payment));
                                        bundle.putString("orderType", consumeType);
                                        // Bus orders (BM00050001/2/3) go to the bus success page, which tells the bus server.
                                        intent = new Intent(
                                                getActivity(),
                                                consumeType.matches("BM0005000[123]") ? PaySuccessActivity.class : BasisPaySuccessActivity.class);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        return;
                                    } else if ("YYT10902".equals(object.getString("rvcode"))) {
                                        toast = Toast.makeText(getActivity(),
                                                "您的账户余额不足,请充值", Toast.LENGTH_SHORT);
                                    } else if ("YYT10901".equals(object.getString("rvcode"))) {
                                        toast = Toast.makeText(getActivity(), "参数缺失",
                                                Toast.LENGTH_SHORT);
                                    } else if ("YYT99999".equals(object.getString("rvcode"))) {
                                        toast = Toast.makeText(getActivity(),
                                                "系统异常", Toast.LENGTH_SHORT);
                                    } else {
                                        // Only the three known error codes reach toast.show()
                                        // below, and each of them assigns toast first.
                                        return;
                                    }

                                    toast.show();
                                } else {
                                    Toast toast1 = Toast.makeText(getActivity(),
                                            "服务器连接异常,请稍后重试",
                                            Toast.LENGTH_SHORT);
                                    toast1.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "服务器连接异常,请稍后重试",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFinished() {
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must be called before the dialog is shown, since onCreateDialog reads these fields through
     * bindViews; every value is stored as given, null included.
     */
    public void setOrderInfo(String body, String payment, String balance, String orderNum, String token, String userId,
                             String consumeName, String consumeType) {
        this.body = body;
        this.payment = payment;
        this.balance = balance;
        this.orderNum = orderNum;
        this.token = token;
        this.userId = userId;
        this.consumeName = consumeName;
        this.consumeType = consumeType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null Bundle means a fresh instance whose fields come from setOrderInfo; otherwise the
        // values saved in onSaveInstanceState are read back under the same keys.
        if (savedInstanceState != null) {
            body = savedInstanceState.getString("body");
            payment = savedInstanceState.getString("payment");
            balance = savedInstanceState.getString("balance");
            orderNum = savedInstanceState.getString("orderNum");
            token = savedInstanceState.getString("token");
            userId = savedInstanceState.getString("userId");
            consumeName = savedInstanceState.getString("consumeName");
            consumeType = savedInstanceState.getString("consumeType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving every order field lets a recreated fragment, which never receives setOrderInfo,
        // rebuild the dialog and submit the same order.
        super.onSaveInstanceState(outState);
        outState.putString("body", body);
        outState.putString("payment", payment);
        outState.putString("balance", balance);
        outState.putString("orderNum", orderNum);
        outState.putString("token", token);
        outState.putString("userId", userId);
        outState.putString("consumeName", consumeName);
        outState.putString("consumeType", consumeType);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog sits at the bottom, spans the full width and uses a bottom window animation.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.balance_fragment_pay);
        // Touching outside the dialog cancels it without submitting anything.
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = getActivity().getWindowManager()
                .getDefaultDisplay().getHeight();
        // Integer arithmetic gives three fifths of the display height, e.g. 1920 px becomes 1152.
        wl.height = height * 3 / 5;
        window.setAttributes(wl);

        // Views are bound after setContentView so that findViewById finds the layout's children.
        bindViews(dialog);

        return dialog;
    }
}
