// The start: plays the uni-app host's part under Robolectric (the Android host here) and calls every
// job through ScannerByJs as the page script would, printing each result. It asserts nothing.
// Run it with: mvn -q test-compile exec:exec@start
package uts.sdk.modules.friendTest

import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import io.dcloud.uts.UTSAndroid
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
class HostExample {
	@Test
	fun run() {
		// The host hands the application context to the runtime when the app starts.
		UTSAndroid.setAppContext(RuntimeEnvironment.getApplication())
		val dir = File(Environment.getExternalStorageDirectory(), "Recordings")
		dir.mkdirs()
		val now = System.currentTimeMillis()
		File(dir, "call-earlier.m4a").apply { writeText("earlier call"); setLastModified(now - 60_000) }
		File(dir, "call-latest.m4a").apply { writeText("latest call"); setLastModified(now) }

		val scanner = ScannerByJs()
		println("getDevicePathByJs: " + scanner.getDevicePathByJs())
		val query = QueryLatestJSONObject()
		query.latestTime = (now - 30_000) / 1000
		query.audioPath = "/Recordings"
		val latest = scanner.getLatestAudioByJs(query)
		println("getLatestAudioByJs: file=${latest.file} count=${latest.count}")
		val copy = scanner.copyByJs(latest.file)
		println("copyByJs: $copy")
		println("unlinkByJs: " + scanner.unlinkByJs(copy))
		println("canOverlayByJs: " + scanner.canOverlayByJs())
		scanner.setOverlayByJs()
		started("setOverlayByJs")
		scanner.openDirByJs()
		started("openDirByJs")
		scanner.openSetByJs()
		started("openSetByJs")
	}

	private fun started(job: String) {
		val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
		val target = intent?.data ?: intent?.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri::class.java)
		println("$job: started ${intent?.action} $target")
	}

	companion object {
		@JvmStatic
		fun main(args: Array<String>) {
			val result = JUnitCore.runClasses(HostExample::class.java)
			result.failures.forEach { println(it.trace) }
			exitProcess(if (result.wasSuccessful()) 0 else 1)
		}
	}
}
