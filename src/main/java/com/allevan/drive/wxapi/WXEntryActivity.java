package com.allevan.drive.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXCallbackActivity;

/**
 * 在包名下的wxapi目录下添加WXEntryActivity，作用是接收从微信返回的数据。
 */
public class WXEntryActivity extends AbsWXCallbackActivity {

}
