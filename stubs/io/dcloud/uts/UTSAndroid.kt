// Stand-in for the uni-app runtime's Android bridge: the host hands it the application context
// when the app starts, and the module reads it back.
package io.dcloud.uts

import android.content.Context

object UTSAndroid {
	private var appContext: Context? = null

	fun setAppContext(context: Context?) {
		appContext = context
	}

	fun getAppContext(): Context? = appContext
}
