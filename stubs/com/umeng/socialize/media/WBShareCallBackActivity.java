// Stand-in for Umeng's Weibo share callback activity: a plain activity.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
