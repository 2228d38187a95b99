/*
 * Runs an in-game coin checkout screen: it shows the user's coin balance against an item price,
 * lets the user top up coins through a YSDK recharge, and settles the purchase with a server call
 * once the balance covers the price. Launch extras supply the balance-query URL, price, zone id
 * and item data, and the balance comes either from a pre-fetched JSON extra or from queryCoin. The
 * confirm path (siPuPay) and the top-up path (YSDKPay) both first obtain one order from MasterAPI
 * and keep its id and callback URL in fields, so later clicks reuse that order. A completed
 * recharge runs queryCoin again, which enables confirm when funds suffice, and outcomes reach the
 * rest of the app as package-restricted broadcasts sent by payStatus.
 */
package com.sp.channel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sp.channel.entity.RequestPayInfo;
import com.sp.channel.utils.DaoUtil;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.PayOrder;
import com.evdalio.sdk.http.OKHttpCallback;
import com.sp.sdk.http.UnicornOkHttp;
import com.evdalio.sdk.http.OkHttpParams;
import com.sp.sdk.utils.XResourceUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for every clickable view set up in initView; onClick tells the
 * views apart by resolved resource id.
 */
public class UserGameCoinActivity extends Activity implements View.OnClickListener {
    private RelativeLayout mGameCoinTitle;
    private TextView mTitleText;
    private TextView mTvRefresh;
    private ImageView mBack;
    private ProgressBar mMyProgressBar;
    private TextView mTvBalance;
    private TextView mTvProductName;
    private TextView mTvConfirmPay;
    private TextView mTvPayTip;
    private LinearLayout mLlPayMoney;
    private TextView mTvPay6;
    private TextView mTvPay30;
    private TextView mTvPay98;
    private TextView mTvPay198;
    private TextView mTvPay328;
    private TextView mTvPay648;
    private TextView mTvPay2000;
    private TextView mTvProductPrice;
    private TextView mTvMargin;
    private LinearLayout mLlOtherPayOption;
    /**
     * URL that queryCoin posts to, taken from the query extra.
     */
    private String gameCoinQuery;
    /**
     * Item price in yuan as a string; it is parsed with Double.parseDouble for the balance check
     * and passed unchanged when requesting the order.
     */
    private String price;
    /**
     * Zone id sent as zoneid in both server posts and handed to YSDKApi.recharge.
     */
    private String serverid;
    private String extend_info;
    private String productId;
    private String productName;
    private String cpName;
    private String gameId;
    /**
     * Empty until the first successful order request; siPuPay and YSDKPay test it to decide
     * whether to request a new order, so one order serves every later click in this activity.
     */
    private String mOrderId = "";
    private String mAmount;
    /**
     * Endpoint from the order response that pay posts to; it is set in the same step as mOrderId,
     * so it is filled whenever a non-empty mOrderId sends control to pay.
     */
    private String mCallbackUrl;
    private String mGameCoin;
    /**
     * 兑换比例
     */
    private double exchange = 10.0;
    /**
     * Yuan still missing after the last balance check, read by the tv_margin click to size the
     * top-up; it stays 0 until a shortfall is found.
     */
    private double payBalance = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(XResourceUtil.getLayoutId(this, "sp_user_game_coin_activity"));
        findViews();
        gameCoinQuery = getIntent().getStringExtra("query");
        price = getIntent().getStringExtra("price");
        serverid = getIntent().getStringExtra("serverid");
        extend_info = getIntent().getStringExtra("extend_info");
        productId = getIntent().getStringExtra("productId");
        productName = getIntent().getStringExtra("productName");
        cpName = getIntent().getStringExtra("cpName");
        gameId = getIntent().getStringExtra("gameId");
        String queryStr = getIntent().getStringExtra("queryCoin");

        // Must follow the extras reads, since initView writes productName into its view.
        initView();

        // A non-empty queryCoin extra holds an already fetched balance reply, so no network call
        // is made and the refresh view is hidden; otherwise queryCoin fetches one.
        if (TextUtils.isEmpty(queryStr)) {
            queryCoin();
        } else {
            mTvRefresh.setVisibility(View.GONE);
            try {
                JSONObject obj = new JSONObject(queryStr);
                // In this reply balance and ratio sit inside a data object, and the balance is
                // shown and compared with the price as it is, without dividing by the ratio.
                JSONObject data = obj.optJSONObject("data");
                int status = obj.optInt("status");
                String msg = obj.optString("msg");
                Log.e("SPSDK", msg);
                if (status == 0) {
                    double balance = data.optDouble("balance");
                    exchange = data.optDouble("ratio");
                    mTvBalance.setText(balance + "");
                    // Without a price only the balance is shown; the tip, confirm button and
                    // top-up row keep their layout state.
                    if (!TextUtils.isEmpty(price)) {
                        double rmb = Double.parseDouble(price);
                        mTvProductPrice.setText("所需支付：" + price + " 元");
                        if (rmb > balance) {
                            mTvPayTip.setText("您的账户余额不足以购买该物品\n请充值后再购买该物品");
                            mTvPayTip.setTextColor(getResources().getColor(XResourceUtil.getColorId(this, "sp_color_d25e52")));
                            mTvConfirmPay.setEnabled(false);
                            mLlPayMoney.setVisibility(View.VISIBLE);
                            // Example: price 30 and balance 12.5 give a shortfall of 17.5, shown
                            // on the margin label.
                            payBalance = rmb - balance;
                            mTvMargin.setText("充值" + payBalance + "元");
                        } else {
                            mTvPayTip.setText("您的账户余额充足\n请点击确认购买");
                            mTvPayTip.setTextColor(getResources().getColor(XResourceUtil.getColorId(this, "sp_holo_ill_bright")));
                            mTvConfirmPay.setEnabled(true);
                            mLlPayMoney.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A non-zero status disables confirm and shows the server's message instead of
                    // a balance verdict.
                    mTvConfirmPay.setEnabled(false);
                    mTvPayTip.setText(msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Unparseable JSON shows a retry message and reveals the refresh view, leaving the
                // confirm button as the layout set it.
                mTvPayTip.setText("获取订单状态失败,请刷新");
                mTvRefresh.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Resolves views by id name through XResourceUtil rather than generated R fields; each name
     * must exist in the sp_user_game_coin_activity layout, or findViewById returns null and the
     * setOnClickListener calls in initView throw.
     */
    private void findViews() {
        mGameCoinTitle = findViewById(XResourceUtil.getId(this, "game_coin_title"));
        mTitleText = findViewById(XResourceUtil.getId(this, "title_text"));
        mTvRefresh = findViewById(XResourceUtil.getId(this, "tv_refresh"));
        mBack = findViewById(XResourceUtil.getId(this, "back"));
        mMyProgressBar = findViewById(XResourceUtil.getId(this, "myProgressBar"));
        mTvBalance = findViewById(XResourceUtil.getId(this, "tv_balance"));
        mTvProductName = findViewById(XResourceUtil.getId(this, "tv_productName"));
        mTvConfirmPay = findViewById(XResourceUtil.getId(this, "tv_confirm_pay"));
        mTvPayTip = findViewById(XResourceUtil.getId(this, "tv_pay_tip"));
        mLlPayMoney = findViewById(XResourceUtil.getId(this, "ll_pay_money"));
        mTvPay6 = findViewById(XResourceUtil.getId(this, "tv_pay6"));
        mTvPay30 = findViewById(XResourceUtil.getId(this, "tv_pay30"));
        mTvPay98 = findViewById(XResourceUtil.getId(this, "tv_pay98"));
        mTvPay198 = findViewById(XResourceUtil.getId(this, "tv_pay198"));
        mTvPay328 = findViewById(XResourceUtil.getId(this, "tv_pay328"));
        mTvPay648 = findViewById(XResourceUtil.getId(this, "tv_pay648"));
        mTvPay2000 = findViewById(XResourceUtil.getId(this, "tv_pay2000"));
        mTvProductPrice = findViewById(XResourceUtil.getId(this, "tv_productPrice"));
        mTvMargin = findViewById(XResourceUtil.getId(this, "tv_margin"));
        mLlOtherPayOption = findViewById(XResourceUtil.getId(this, "ll_other_pay_option"));
    }

    /**
     * Posts the user's login credentials to the gameCoinQuery URL and redraws balance, tip,
     * confirm state and shortfall from the reply; it runs at start when no balance was supplied
     * and again after each recharge that reports success.
     */
    private void queryCoin() {
        UserLoginRet ret = new UserLoginRet();
        // Fills ret from the stored login record; every credential read below comes from it.
        YSDKApi.getLoginRecord(ret);
        String openID = ret.open_id;
        String pf = ret.pf;
        String pfKey = ret.pf_key;
        JSONObject jsonObject = new JSONObject();
        try {
            // openkey defaults to the pay token; platform 2 switches it to the access token, while
            // platform 1 or any other value keeps the pay token.
            String openKey = ret.getPayToken();
            if (ret.platform == 1) {
                openKey = ret.getPayToken();
            } else if (ret.platform == 2) {
                openKey = ret.getAccessToken();
            }
            jsonObject.put("pf", pf);
            jsonObject.put("openID", openID);
            jsonObject.put("openkey", openKey);
            jsonObject.put("pfkey", pfKey);
            jsonObject.put("zoneid", serverid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpParams params = new OkHttpParams();
        // The whole credential object travels as one JSON string under the data key.
        params.put("data", jsonObject.toString());
        UnicornOkHttp.getInstance(UserGameCoinActivity.this)
                .post(gameCoinQuery, params, new OKHttpCallback() {
                    @Override
                    public void onSuccess(final String result, Object obj) {
                        // The reply is applied through runOnUiThread because it changes views.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTvRefresh.setVisibility(View.GONE);
                                try {
                                    JSONObject resultJson = new JSONObject(result);
                                    int status = resultJson.optInt("status");
                                    String msg = resultJson.optString("msg");
                                    Log.e("SPSDK", msg);
                                    if (status == 0) {
                                        // Here balance and ratio are top-level fields and the
                                        // balance is in coins, so dividing by the ratio gives
                                        // yuan. Example: 150 coins at ratio 10 shows 15.0.
                                        double balance = resultJson.optDouble("balance");
                                        exchange = resultJson.optDouble("ratio");
                                        mTvBalance.setText(balance / exchange + "");
                                        if (!TextUtils.isEmpty(price)) {
                                            double rmb = Double.parseDouble(price);
                                            mTvProductPrice.setText("所需支付：" + price + " 元");
                                            // The payBalance field is only written in the
                                            // shortfall branch below.
                                            double yuanBalance = balance / exchange;
                                            if (rmb > yuanBalance) {
                                                mTvPayTip.setText("您的账户余额不足以购买该物品\n请充值后再购买该物品");
                                                mTvPayTip.setTextColor(getResources().getColor(XResourceUtil.getColorId(UserGameCoinActivity.this, "sp_color_d25e52")));
                                                mTvConfirmPay.setEnabled(false);
                                                mLlPayMoney.setVisibility(View.VISIBLE);
                                                // Both values pass through Double.toString into
                                                // BigDecimal so the subtraction works on their
                                                // decimal text: price 17.75 minus 15.0 yuan gives
                                                // exactly 2.75 instead of a binary-rounded double.
                                                BigDecimal bigDecimalRmb = new BigDecimal(Double.toString(rmb));
                                                BigDecimal bigDecimalBalance = new BigDecimal(Double.toString(yuanBalance));
                                                payBalance = bigDecimalRmb.subtract(bigDecimalBalance).doubleValue();
                                                mTvMargin.setText("充值" + payBalance + "元");
                                            } else {
                                                mTvPayTip.setText("您的账户余额充足\n请点击确认购买");
                                                mTvPayTip.setTextColor(getResources().getColor(XResourceUtil.getColorId(UserGameCoinActivity.this, "sp_holo_ill_bright")));
                                                mTvConfirmPay.setEnabled(true);
                                                mLlPayMoney.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        mTvConfirmPay.setEnabled(false);
                                        mTvPayTip.setText(msg);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    mTvPayTip.setText("获取订单状态失败,请刷新");
                                    mTvRefresh.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A transport failure only shows the retry message and refresh view;
                        // confirm and the top-up row keep their previous state.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTvPayTip.setText("获取订单状态失败,请刷新");
                                mTvRefresh.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                });
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == XResourceUtil.getId(this, "back")) {
            onBackPressed();
        } else if (view.getId() == XResourceUtil.getId(this, "tv_confirm_pay")) {
            // Buys the item from the coin balance; the balance checks disable this button whenever
            // the price exceeds the balance.
            siPuPay(price, extend_info, productId, productName);
        } else if (view.getId() == XResourceUtil.getId(this, "tv_pay6")) {
            // Each fixed top-up converts yuan to coins with the current ratio and truncates
            // through the int cast: 98 yuan at ratio 10 sends "980", and at ratio 3.3 sends "323"
            // because 323.4 is cut down.
            YSDKPay(String.valueOf((int) (6 * exchange)), extend_info);
        } else if (view.getId() == XResourceUtil.getId(this, "tv_pay30")) {
            YSDKPay(String.valueOf((int) (30 * exchange)), extend_info);
        } else if (view.getId() == XResourceUtil.getId(this, "tv_pay98")) {
            YSDKPay(String.valueOf((int) (98 * exchange)), extend_info);
        } else if (view.getId() == XResourceUtil.getId(this, "tv_pay198")) {
            YSDKPay(String.valueOf((int) (198 * exchange)), extend_info);
        } else if (view.getId() == XResourceUtil.getId(this, "tv_pay328")) {
            YSDKPay(String.valueOf((int) (328 * exchange)), extend_info);
        } else if (view.getId() == XResourceUtil.getId(this, "tv_pay648")) {
            YSDKPay(String.valueOf((int) (648 * exchange)), extend_info);
        } else if (view.getId() == XResourceUtil.getId(this, "tv_pay2000")) {
            YSDKPay(String.valueOf((int) (2000 * exchange)), extend_info);
        } else if (view.getId() == XResourceUtil.getId(this, "tv_margin")) {
            // The shortfall is rounded up to whole coins after scaling. Example: 17.75 yuan at
            // ratio 10 sends "178".
            YSDKPay(String.valueOf(BigDecimal.valueOf(payBalance).multiply(BigDecimal.valueOf(exchange))
                    .setScale(0, RoundingMode.CEILING).intValue()), extend_info);
        }
    }

    /**
     * Registers this activity as listener for the top-up, back, confirm and margin views, then
     * fills the product name from the extras already read.
     */
    private void initView() {
        mTvPay6.setOnClickListener(this);
        mTvPay30.setOnClickListener(this);
        mTvPay98.setOnClickListener(this);
        mTvPay198.setOnClickListener(this);
        mTvPay328.setOnClickListener(this);
        mTvPay648.setOnClickListener(this);
        mTvPay2000.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mTvConfirmPay.setOnClickListener(this);
        mTvMargin.setOnClickListener(this);
        mTvProductName.setText(productName);
    }

    /**
     * Ensures an order exists, then settles it through pay. The first call asks MasterAPI for an
     * order and stores its id, amount, callback URL and game coin count; later calls skip the
     * request and reuse the stored id.
     */
    private void siPuPay(String price, String extend_info, String productId, String productName) {
        if (TextUtils.isEmpty(mOrderId)) {
            MasterAPI.getInstance().reqPayOrder(price, extend_info, productId, productName, new PayCallback() {
                @Override
                public void onResult(PayOrder order) {
                    // Only an order status of 7 is acted on; any other status returns without a
                    // broadcast.
                    if (order.getStatus() == 7) {
                        try {
                            JSONObject object = new JSONObject(order.getResult());
                            int status = object.optInt("status");
                            if (status == 0) {
                                // getString, unlike the opt reads, throws when order_id is
                                // missing, which lands in the outer catch and broadcasts 404 with
                                // the exception message.
                                mOrderId = object.getString("order_id");
                                mAmount = object.optDouble("amount")+"";
                                mCallbackUrl = object.optString("callback");
                                mGameCoin = object.optInt("game_coin")+"";
                                // The order id goes in as pay's second argument, where it becomes
                                // the extra field and the DaoUtil key.
                                pay(serverid, mOrderId);
                            } else {
                                try {
                                    // A non-zero status broadcasts 404 with the server's msg.
                                    String msg = new JSONObject(order.getResult()).optString("msg");
                                    payStatus(404, msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            payStatus(404, e.getMessage());
                        }
                    }
                }
            });

        } else {
            pay(serverid, mOrderId);
        }
    }

    /**
     * Top-up entry point: like siPuPay it first requests and stores an order built from the item
     * fields, not from saveValue, then starts a recharge of saveValue coins. The parameters are
     * final so the callbacks below can read them.
     */
    public void YSDKPay(final String saveValue, final String ysdkExt) {
        if (TextUtils.isEmpty(mOrderId)) {
            MasterAPI.getInstance().reqPayOrder(price, extend_info, productId, productName, new PayCallback() {
                @Override
                public void onResult(PayOrder order) {
                    if (order.getStatus() == 7) {
                        try {
                            JSONObject object = new JSONObject(order.getResult());
                            int status = object.optInt("status");
                            if (status == 0) {
                                mOrderId = object.getString("order_id");
                                mAmount = object.optDouble("amount") + "";
                                mCallbackUrl = object.optString("callback");
                                mGameCoin = object.optInt("game_coin") + "";
                                // From the order callback the recharge is posted with
                                // runOnUiThread; the stored-order branch below already runs on the
                                // UI thread because it is reached from onClick.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        doYSDKPay(saveValue, ysdkExt);
                                    }
                                });
                            } else {
                                try {
                                    String msg = new JSONObject(order.getResult()).optString("msg");
                                    payStatus(404, msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            payStatus(404, e.getMessage());
                        }
                    }
                }
            });
        } else {
            doYSDKPay(saveValue, ysdkExt);
        }
    }

    /**
     * Starts a YSDK recharge of saveValue coins in zone serverid, handing it the sp_yuanbao image
     * as PNG bytes, and maps the pay result either to a balance refresh or to a failure broadcast.
     */
    private void doYSDKPay(String saveValue, String ysdkExt) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), XResourceUtil.getMipmapId(this, "sp_yuanbao"));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect; the byte array holds the
        // whole image.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appResData = baos.toByteArray();

        YSDKApi.recharge(serverid, saveValue, false, appResData, ysdkExt, new PayListener() {
            @Override
            public void OnPayNotify(PayRet payRet) {
                // With ret 0 the pay state decides: 0 refreshes the balance, -1, 1 and 2 broadcast
                // 404 with an unknown-result, cancelled or error message, and any other state does
                // nothing.
                if (payRet.ret == 0) {
                    switch (payRet.payState) {
                        case 0: {
                            //经过query 接口核对支付结果
                            queryCoin();
                            break;
                        }
                        case -1: {
                            payStatus(404, "用户支付结果未知，建议查询余额");
                            break;
                        }
                        case 1: {
                            payStatus(404, "用户取消支付");
                            break;
                        }
                        case 2: {
                            payStatus(404, "支付异常");
                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    // Otherwise flag decides: 4001 and 4002 broadcast cancel and bad-parameter
                    // messages, -1 and 3100 are skipped with no broadcast, and every other flag
                    // broadcasts a generic error.
                    switch (payRet.flag) {
                        case 4001: {
                            payStatus(404, "用户取消支付");
                            break;
                        }
                        case 4002: {
                            payStatus(404, "支付失败，参数错误");
                            break;
                        }
                        case -1:
                        case 3100:
                            break;
                        default: {
                            payStatus(404, "支付异常");
                            break;
                        }
                    }
                }
            }
        });
    }


    /**
     * Settles an order by posting the login credentials as data and the order id, received here as
     * extend_info, as extra to mCallbackUrl, and records the request through DaoUtil both before
     * sending and after success.
     */
    private void pay(String serverid, String extend_info) {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        String openID = ret.open_id;
        String pf = ret.pf;
        String pfKey = ret.pf_key;
        JSONObject jsonObject = new JSONObject();
        // The record is looked up by order id and created when none exists; it is saved with the
        // credentials before the post, so it is stored whether or not the post succeeds.
        RequestPayInfo requestPayInfo = DaoUtil.getRequestPayInfo(extend_info);
        if (requestPayInfo == null) {
            requestPayInfo = new RequestPayInfo();
        }
        requestPayInfo.setExtendInfo(extend_info);
        try {
            String openKey = ret.getPayToken();
            // Same openkey choice as in queryCoin: platform 2 uses the access token, everything
            // else keeps the pay token.
            if (ret.platform == 1) {
                openKey = ret.getPayToken();
            } else if (ret.platform == 2) {
                openKey = ret.getAccessToken();
            }
            jsonObject.put("pf", pf);
            jsonObject.put("openID", openID);
            jsonObject.put("openkey", openKey);
            jsonObject.put("pfkey", pfKey);
            jsonObject.put("zoneid", serverid);
            requestPayInfo.setPf(pf);
            requestPayInfo.setOpenID(openID);
            requestPayInfo.setOpenkey(openKey);
            requestPayInfo.setPfkey(pfKey);
            requestPayInfo.setZoneid(serverid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DaoUtil.saveRequestPayInfo(requestPayInfo);
        OkHttpParams params = new OkHttpParams();
        params.put("extra", extend_info);
        params.put("data", jsonObject.toString());

        UnicornOkHttp.getInstance(UserGameCoinActivity.this)
                .post(mCallbackUrl, params, new OKHttpCallback() {
                    @Override
                    public void onSuccess(String result, Object obj) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.optInt("status");
                            String msg = jsonObject.optString("msg");
                            // On status 0 the returned order_id is read first, so a missing id
                            // throws into the catch and broadcasts 404 before any success
                            // broadcast is sent.
                            if (status == 0) {
                                String orderID = jsonObject.getString("order_id");
                                payStatus(1, "支付成功");
                                // The success record is looked up by the order_id from the reply,
                                // marked 200 and saved before the activity closes.
                                RequestPayInfo requestPayInfo = DaoUtil.getRequestPayInfo(orderID);
                                if (requestPayInfo == null) {
                                    requestPayInfo = new RequestPayInfo();
                                }
                                requestPayInfo.setExtendInfo(orderID);
                                //已成功向服务器请求
                                requestPayInfo.setStatus(200);
                                DaoUtil.saveRequestPayInfo(requestPayInfo);
                                finish();
                            } else {
                                // A non-zero status broadcasts 404 with the server's msg and
                                // leaves the activity open, with the same order id still stored
                                // for the next confirm click.
                                payStatus(404, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            payStatus(404, "支付失败: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Transport failures broadcast 404 with the exception message and leave
                        // the activity open.
                        payStatus(404, "支付失败: " + e.getMessage());
                    }
                });
    }

    /**
     * Reports a pay outcome as a broadcast that setPackage limits to this app's own package,
     * carrying type pay_status, a status code (1 for success, 404 for every failure raised in this
     * class) and a message. Receivers must register for the same action string to see it.
     */
    private void payStatus(int status, String msg) {
        Intent intent = new Intent("tencent_sdk");
        intent.setPackage(getPackageName());
        intent.putExtra("type", "pay_status");
        intent.putExtra("status", status);
        intent.putExtra("msg", msg);
        sendBroadcast(intent);
    }
}
