package com.taltaza.brightseek;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 继承SDK提供的WBShareCallBackActivity
 */

public class WBShareActivity extends WBShareCallBackActivity {
}
