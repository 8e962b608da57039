package com.allevan.drive.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

/**
 * 在包名下的wxapi目录下添加WXPayEntryActivity，作用是支付回调。
 */
public class WXPayEntryActivity extends AbsWXPayCallbackActivity {

}
