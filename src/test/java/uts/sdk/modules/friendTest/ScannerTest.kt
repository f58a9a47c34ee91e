/*
 * Robolectric tests drive each ScannerByJs job and check its return value, the message of the
 * UniError it throws, or the activity it starts. Before every test the application context goes to
 * UTSAndroid, the maker is set to "Acme" and a new scanner is built. Helpers create recordings
 * with chosen modification times, run a newest-audio query, capture failure messages and take the
 * next started activity.
 */
package uts.sdk.modules.friendTest

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.Settings
import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSAndroid
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSettings
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScannerTest {
	private val app = RuntimeEnvironment.getApplication()
	private val root = Environment.getExternalStorageDirectory()
	private lateinit var scanner: ScannerByJs

	@Before
	fun start() {
		UTSAndroid.setAppContext(app)
		// No maker-specific folder is expected for "Acme", so tests get the "/Recordings/"
		// fallback unless they set another maker.
		ShadowBuild.setManufacturer("Acme")
		scanner = ScannerByJs()
	}

	/**
	 * Times are given in seconds, as latestTime is, and stored in milliseconds: 2_000 becomes
	 * 2_000_000.
	 */
	private fun recording(path: String, seconds: Long) =
		File(root, path).apply { parentFile!!.mkdirs(); writeText(path); setLastModified(seconds * 1000) }

	private fun latest(since: Long, audioPath: String? = "/Recordings") =
		scanner.getLatestAudioByJs(QueryLatestJSONObject().also { it.latestTime = since; it.audioPath = audioPath })

	/**
	 * Fails the test if nothing is thrown; otherwise yields the thrown UniError's message.
	 */
	private fun failure(job: () -> Unit) = assertThrows(UniError::class.java) { job() }.message

	/**
	 * Each call takes one recorded activity start off the shadow application's queue.
	 */
	private fun started(): Intent = shadowOf(app).nextStartedActivity

	@Test
	fun devicePathFollowsTheMakerAndFallsBack() {
		assertEquals(root.absolutePath + "/Recordings/", scanner.getDevicePathByJs())
		ShadowBuild.setManufacturer("Xiaomi")
		assertEquals(root.absolutePath + "/MIUI/sound_recorder/call_rec/", scanner.getDevicePathByJs())
	}

	@Test
	fun latestAudioIsTheNewestAtOrAfterTheTimeAndCountsEveryEntry() {
		recording("Recordings/old.m4a", 1_000)
		val atTime = recording("Recordings/at.m4a", 2_000)
		File(root, "Recordings/sub").mkdirs()
		// A file whose time equals latestTime still counts. The count of 3 includes old.m4a and
		// the sub directory, so every entry is counted, not only matches.
		var result = latest(2_000)
		assertEquals(atTime.absolutePath, result.file)
		assertEquals(3, result.count)
		// A later modification time wins over at.m4a regardless of extension.
		val newer = recording("Recordings/newer.amr", 2_005)
		result = latest(2_000)
		assertEquals(newer.absolutePath, result.file)
		assertEquals(4, result.count)
	}

	@Test
	fun missingAudioPathFallsBackToTheMakersFolder() {
		val file = recording("Recordings/call.m4a", 3_000)
		// Both an absent folder and a null audioPath lead to the maker's folder.
		assertEquals(file.absolutePath, latest(3_000, "/Missing").file)
		assertEquals(file.absolutePath, latest(3_000, null).file)
	}

	@Test
	fun latestAudioErrors() {
		assertEquals("录音文件目录不存在", failure { latest(0) })
		File(root, "Recordings").mkdirs()
		assertEquals("本次通话没有产生录音文件", failure { latest(0) })
		recording("Recordings/old.m4a", 1_000)
		// 1_001 is past the only file's 1_000, so nothing qualifies.
		assertEquals("本次通话没有产生录音文件", failure { latest(1_001) })
	}

	@Test
	fun copyKeepsBytesAndExtensionInTheAppFiles() {
		val source = recording("Recordings/call.m4a", 1_000)
		val copy = File(scanner.copyByJs(source.absolutePath))
		assertEquals(app.filesDir, copy.parentFile)
		assertTrue(copy.name.endsWith(".m4a"))
		assertArrayEquals(source.readBytes(), copy.readBytes())
		// A name with no extension, in a directory with a dot, still copies into filesDir.
		val bare = File(scanner.copyByJs(recording("rec.d/call", 1_000).absolutePath))
		assertEquals(app.filesDir, bare.parentFile)
		assertEquals("指定文件路径异常", failure { scanner.copyByJs("") })
		assertEquals("指定文件不存在", failure { scanner.copyByJs(root.absolutePath + "/none.m4a") })
	}

	@Test
	fun unlinkDeletesAFile() {
		val file = recording("Recordings/call.m4a", 1_000)
		assertTrue(scanner.unlinkByJs(file.absolutePath))
		assertFalse(file.exists())
		// An empty path returns false here, while copyByJs throws for it.
		assertFalse(scanner.unlinkByJs(""))
		assertEquals("指定文件不存在", failure { scanner.unlinkByJs(file.absolutePath) })
	}

	@Test
	fun openDirStartsTheDocumentPickerAtTheMakersFolder() {
		ShadowBuild.setManufacturer("samsung")
		scanner.openDirByJs()
		val intent = started()
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, intent.action)
		// For "samsung" the picker opens at Sounds, given as a primary-storage document id with an
		// escaped slash.
		assertEquals(
			Uri.parse("content://com.android.externalstorage.documents/document/primary:Sounds%2f"),
			intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri::class.java)
		)
	}

	@Test
	fun openSetStartsTheAppsSettings() {
		scanner.openSetByJs()
		val intent = started()
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
		assertEquals("package:cn.dradezo.call", intent.dataString)
	}

	@Test
	fun overlayIsAskedForOnlyUntilGranted() {
		assertFalse(scanner.canOverlayByJs())
		scanner.setOverlayByJs()
		val intent = started()
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.action)
		assertEquals("package:cn.dradezo.call", intent.dataString)
		ShadowSettings.setCanDrawOverlays(true)
		assertTrue(scanner.canOverlayByJs())
		scanner.setOverlayByJs()
		// Once overlays are granted, setOverlayByJs starts nothing.
		assertNull(shadowOf(app).nextStartedActivity)
	}
}
