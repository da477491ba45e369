// Stand-in for the Umeng share SDK: the WeChat callback activity, a plain Activity that the app's WXEntryActivity extends.
package com.umeng.weixin.callback;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
