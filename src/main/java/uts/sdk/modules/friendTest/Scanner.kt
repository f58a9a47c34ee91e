/*
 * Finds recording files on shared external storage, and opens the system screens for files, app
 * settings and overlay permission. The external storage root is read once at construction into
 * sdRoot and prefixed to the directories it searches. getLatestAudio resolves a directory, either
 * the caller's or the manufacturer default from getDevicePath, and returns the newest file at or
 * after a threshold; copy and unlink then act on such paths. Failures surface as UniError with
 * domain "scanner" and code 0.
 */
package uts.sdk.modules.friendTest

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.Settings

import io.dcloud.uniapp.UniError
import io.dcloud.uts.*

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

open class Scanner {
	lateinit var sdRoot: String

	init {
		sdRoot = Environment.getExternalStorageDirectory().getAbsolutePath()
	}

	/**
	 * 获取录音文件默认存放目录
	 */
	fun getDevicePath(): String {
		var p = "/Recordings/"
		val manufacturer = Build.MANUFACTURER
		// The manufacturer name is lowercased before matching, and unknown makers get the same
		// default as the initial value.
		when (manufacturer.toLowerCase()) {
			"asus" -> p = "/Recorder/Recordings/"
			"google", "lg" -> p = "/VoiceRecorder/"
			"nova", "huawei", "honor" -> p = "/Sounds/CallRecord/"
			"oppo", "realme", "oneplus" -> p = "/Music/Recordings/Call Recordings/"
			"xiaomi", "redmi" -> p = "/MIUI/sound_recorder/call_rec/"
			"samsung" -> p = "/Sounds/"
			"vivo" -> p = "/Record/Call/"
			"meizu" -> p = "/Recorder/"
			"sony" -> p = "/Music/PCMRecordings/"
			else -> p = "/Recordings/"
		}
		// The result always ends with a slash, e.g. root R gives R + "/Sounds/".
		return this.sdRoot + p
	}

	/**
	 * 获取最新的录音文件
	 * @param {QueryLatest} option - 查询选项，包括最新时间戳和可选的音频目录
	 * @returns {LatestAudioResult} 最新的录音文件结果，包括文件路径和目录中的文件数量
	 */
	fun getLatestAudio(option: QueryLatest): LatestAudioResult {
		if (option.audioPath != null) {
			// The caller's path is relative to sdRoot and is joined without a separator, so it
			// must start with "/"; the option object itself is overwritten with the absolute path.
			option.audioPath = this.sdRoot + option.audioPath!!
			val dir = File(option.audioPath!!)
			if (!dir.exists() || !dir.isDirectory) {
				// A missing or non-directory custom path falls back to the default folder rather
				// than failing.
				option.audioPath = this.getDevicePath()
			}
		} else {
			option.audioPath = this.getDevicePath()
		}
		val dir = File(option.audioPath!!)
		if (!dir.exists() || !dir.isDirectory) {
			throw UniError("scanner", 0, "录音文件目录不存在");
		}
		val list = dir.listFiles()
		if (list == null || list.size == 0) {
			throw UniError("scanner", 0, "本次通话没有产生录音文件");
		}
		// The count includes every entry returned, subdirectories too, not just files newer than
		// the threshold.
		val total = list.size
		var latestFile: File? = null
		// The threshold is scaled by 1000 to compare with millisecond lastModified values; this
		// also rewrites the caller's option, so reusing the same object multiplies it again.
		option.latestTime = option.latestTime * 1000
		list.forEach { f ->
			if (f != null && f.isFile) {
				val modified = f.lastModified()
				// Using >= lets a file at exactly the threshold match, and raising latestTime to
				// each match leaves the newest file. Among equal times, the later-listed file
				// wins. E.g. with threshold 5000 and files at 6000 then 5500, the first matches
				// and lifts the threshold to 6000, and the second is skipped.
				if (modified >= option.latestTime) {
					option.latestTime = modified
					latestFile = f
				}
			}
		}
		// If no file is at or after the threshold, the call is treated as having left no
		// recording.
		if (latestFile == null) {
			throw UniError("scanner", 0, "本次通话没有产生录音文件");
		} else {
			return LatestAudioResult(file = latestFile!!.absolutePath, count = total);
		}
	}

	private fun getAppFilesDir(): String {
		return UTSAndroid.getAppContext()!!.getFilesDir().getAbsolutePath()
	}

	/**
	 * 复制文件，返回新的文件路径
	 */
	fun copy(srcPath: String): String {
		if (srcPath == "") {
			throw UniError("scanner", 0, "指定文件路径异常");
		}
		val file = File(srcPath)
		if (!file.exists() || !file.isFile) {
			throw UniError("scanner", 0, "指定文件不存在");
		}
		val dstPath = this.getAppFilesDir()
		// The extension starts at the last dot: "a.b.m4a" gives ".m4a", and a name without a dot
		// gets none.
		val lastDot = file.name.lastIndexOf(".")
		var ext = ""
		if (lastDot >= 0) {
			ext = file.name.substring(lastDot)
		}
		// The copy goes into the app's private files dir, named by the current milliseconds plus
		// the source extension.
		val dst = dstPath + "/" + System.currentTimeMillis() + ext
		FileInputStream(srcPath).use { ins ->
			FileOutputStream(dst).use { outs ->
				val inc = ins.getChannel()
				val outc = outs.getChannel()
				// The channel transfer copies from position 0 for the source's full size; use
				// closes both streams even on failure.
				inc.transferTo(0, inc.size(), outc)
			}
		}
		return dst
	}

	/**
	 * 删除文件
	 */
	fun unlink(path: String): Boolean {
		// An empty path reports false without error, while a nonexistent path throws; otherwise
		// the result is whatever delete returns.
		if (path == "") {
			return false
		}
		val file = File(path)
		if (!file.exists()) {
			throw UniError("scanner", 0, "指定文件不存在");
		}
		return file.delete()
	}

	/**
	 * 打开文件目录
	 */
	fun openDir() {
		try {
			val dir = this.getDevicePath()
			var start = dir
			// The path is made relative to the storage root, e.g. R + "/Sounds/" yields "Sounds/".
			if (dir.startsWith(this.sdRoot)) {
				start = start.substring(this.sdRoot.length)
				if (start.startsWith("/")) {
					start = start.substring(1)
				}
			}
			val list = start.split("/")
			// Segments are joined with an encoded slash to form a documents-provider id on the
			// primary volume: "Sounds/" splits into "Sounds" and "", giving "Sounds%2f".
			val joined = list.join("%2f")
			val uri = Uri.parse("content://com.android.externalstorage.documents/document/primary:$joined")
			val i = Intent(Intent.ACTION_OPEN_DOCUMENT)
			i.addCategory(Intent.CATEGORY_OPENABLE)
			i.setType("*/*")
			i.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
			// The new-task flag is needed because the activity is started from the application
			// context, not from an activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			UTSAndroid.getAppContext()!!.startActivity(i)
		} catch (err: Throwable) {
			// Any failure, including a null app context, is rethrown as UniError carrying the
			// original error text.
			throw UniError("scanner", 0, "无法打开文件管理器: $err");
		}
	}

	/**
	 * 打开系统设置界面
	 */
	fun openSet() {
		try {
			val context = UTSAndroid.getAppContext()!!
			val i = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${context.getPackageName()}"))
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			context.startActivity(i)
		} catch (err: Throwable) {
			throw UniError("scanner", 0, "无法打开系统设置: $err");
		}
	}

	/**
	 * 检查是否已经存在悬浮窗权限
	 */
	fun canOverlay(): Boolean {
		try {
			// Any throwable, such as a null application context, is reported as no permission
			// rather than as an error.
			return Settings.canDrawOverlays(UTSAndroid.getAppContext()!!)
		} catch (err: Throwable) {
			return false
		}
	}

	/**
	 * 打开设置-悬浮窗界面
	 */
	fun setOverlay() {
		try {
			val context = UTSAndroid.getAppContext()!!
			// If permission is already granted, nothing is opened.
			if (Settings.canDrawOverlays(context)) {
				return
			} else {
				val i = Intent(
					Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:${context.getPackageName()}")
				)
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				context.startActivity(i)
			}
		} catch (err: Throwable) {
			throw UniError("scanner", 0, "无法跳转悬浮窗设置: $err");
		}
	}
}
