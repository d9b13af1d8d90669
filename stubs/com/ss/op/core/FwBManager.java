// Stand-in for the FwB ad SDK, which no package registry serves. It serves no ad: the banner
// container stays as the layout leaves it.
package com.ss.op.core;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

public class FwBManager {
	public static void init(Context context, String appKey) {
	}

	public static void loadBannerAD(Activity activity, RelativeLayout container) {
	}
}
