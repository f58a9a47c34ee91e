/*
 * Exposes each Scanner operation under a ByJs name. Every method forwards unchanged to the
 * inherited one, so results and thrown UniErrors are identical.
 */
package uts.sdk.modules.friendTest

open class ScannerByJs : Scanner {
	constructor() : super() {}
	
	/**
	 * 获取录音文件默认存放目录
	 */
	fun getDevicePathByJs(): String {
		return this.getDevicePath()
	}
	
	/**
	 * 获取最新的录音文件
	 * @param {QueryLatestJSONObject} option - 查询选项，包括最新时间戳和可选的音频目录
	 * @returns {LatestAudioResult} 最新的录音文件结果，包括文件路径和目录中的文件数量
	 */
	fun getLatestAudioByJs(option: QueryLatestJSONObject): LatestAudioResult {
		// A fresh QueryLatest is built, so getLatestAudio's rewrites of path and time never reach
		// the caller's JSON object.
		return this.getLatestAudio(QueryLatest(latestTime = option.latestTime, audioPath = option.audioPath))
	}

	/**
	 * 复制文件，返回新的文件路径
	 */
	fun copyByJs(srcPath: String): String {
		return this.copy(srcPath)
	}

	/**
	 * 删除文件
	 */
	fun unlinkByJs(path: String): Boolean {
		return this.unlink(path)
	}

	/**
	 * 打开文件目录
	 */
	fun openDirByJs() {
		this.openDir()
	}
	
	/**
	 * 打开系统设置界面
	 */
	fun openSetByJs() {
		this.openSet()
	}
	
	/**
	 * 检查是否已经存在悬浮窗权限
	 */
	fun canOverlayByJs(): Boolean {
		return this.canOverlay()
	}
	
	/**
	 * 打开设置-悬浮窗界面
	 */
	fun setOverlayByJs() {
		this.setOverlay()
	}
}
