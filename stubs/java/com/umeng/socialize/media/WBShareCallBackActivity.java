// Stand-in for the Umeng share SDK: the Weibo share callback activity, a plain Activity here.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
