/*
 * Uses the Umeng Weibo share callback activity unchanged, under this app's package.
 */
package com.dorderex.Addicten;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
