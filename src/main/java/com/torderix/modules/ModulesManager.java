/*
 * A single shared instance runs the module update check and installs whatever downloads the check
 * returns. doCheckUpdate sets mLock and starts a thread that sends the CORE, H5 and GENCODE module
 * lists to ModuleChecker. A successful result with items is stored in modules, and each entry is
 * handed to a 30-thread pool. On the pool, each entry is downloaded, MD5-checked and unzipped, and
 * CORE entries are also installed. Every path that ends an entry calls onModuleDone, which removes
 * the entry and clears mLock once modules is empty; failed or empty checks call onModuleDone(null)
 * to release the lock.
 */
package com.torderix.modules;

import com.torderix.sdk.core.loader.module.ModuleChecker;
import com.torderix.sdk.core.loader.module.ModuleType;
import com.torderix.sdk.core.loader.ModuleInstaller;
import com.torderix.sdk.core.loader.event.EventReporter;
import com.torderix.sdk.core.loader.config.LoaderConfig;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.core.util.FileUtils;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.sdk.core.util.JsonUtil;
import com.torderix.sdk.core.util.ThreadUtils;
import com.torderix.sdk.core.util.ZipUtils;
import com.android.volley.VolleyError;
import com.torderix.sdk.core.loader.modules.extract.ModuleExtractor;
import com.torderix.sdk.core.loader.modules.model.ModuleDownload;
import com.torderix.sdk.core.loader.modules.model.ModuleManifest;
import com.torderix.sdk.core.loader.modules.result.ModuleCheckResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class ModulesManager {

	private ModulesManagerStore store;
	private ExecutorService executor;
	/**
	 * Downloads keyed by URL, added when a download is submitted to the pool.
	 */
	private Map<String, ModuleDownload> pendingModules;
	/**
	 * Downloads not yet finished. onModuleDone removes entries, and once the list is empty the
	 * lock is released.
	 */
	private List<ModuleDownload> modules;

	/**
	 * 检查锁
	 */
	private final AtomicBoolean mLock = new AtomicBoolean();

	{
		// The pool size caps concurrent downloads at 30; the store starts with the GENCODE and H5
		// module lists.
		executor = Executors.newFixedThreadPool(30);
		store = new ModulesManagerStore();
		pendingModules = new ConcurrentHashMap<>();
		store.initModules(ModuleType.GENCODE, ModuleType.H5);
	}

	private static final class InstanceHolder {
		private static final ModulesManager INSTANCE = new ModulesManager();
	}

	private ModulesManager() { }

	public static final ModulesManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Runs on a pool thread. A failed download reports the error and releases the entry, and on
	 * success verifyAndInstall releases it on every branch.
	 */
	private void installModule(ModuleDownload download, ModuleType moduleType) {
		try {
			ModuleExtractor.download(download.getUrl(), download.getFileName(), moduleType.getStoreDir());
			EventReporter.report("downloadSuccess", "info", download.getId(), "下载成功!");
			ModulesManager.verifyAndInstall(download);
		} catch(IOException e) {
			e.printStackTrace();
			EventReporter.report("downloadFail", "info", download.getId(), "下载失败!" + e.getMessage());
			onModuleDone(download);
		}
	}

	private void onCheckResult(ModuleCheckResult result) {
        boolean isSuccessfull = false;
        // Downloads start only when the check succeeds and returns at least one module; in every
        // other case the lock is released.
        if(result.isSuccess()) {
            List<ModuleDownload> array = result.getModules();
            if(Checks.hasItems(array)) {
                modules = array;
                downloadModules();
				isSuccessfull = true;
            }
        }
		if(!isSuccessfull) {
			LogUtils.info("-----mLock.unlock()------threadId----> isSuccessfull  " + Thread.currentThread().getId());
			// 同步完成即解锁
			onModuleDone(null);
            LogUtils.info(result.toString());
		}
	}

	private void onCheckError(VolleyError errorResult) {
		LogUtils.info(">>>>>>>>>>> doCheckUpdate error " + errorResult.toString());
		LogUtils.info("-----mLock.unlock()------threadId----> error   " + Thread.currentThread().getId());
		LogUtils.info(">>>>>>>>>>>  " + mLock.get());
		// 同步完成即解锁
		onModuleDone(null);
	}

	/**
	 * Returns false for a null module, an empty path or a missing file; otherwise compares the
	 * expected MD5 with one computed from the file on disk.
	 */
	private static boolean isMd5Valid(ModuleDownload module) {
		if (Checks.isNull(module)) {
			return false;
		}
		String filePath = ModuleType.filePathOf(module);
		if (Checks.isEmpty(filePath)) {
			return false;
		}
		File file = new File(filePath);
		if (Checks.isNull(file) || (! file.exists())) {
			return false;
		}
		String fileMd5 = FileUtils.md5(file);
		return Checks.isEqual(module.getMd5(), fileMd5);
	}

	/**
	 * Steps run in the order MD5 check, module type, unzip into storeDir/fileName, then
	 * finishModuleLoad. Each failure reports fileCheckFail and releases the module.
	 */
	private static void verifyAndInstall(ModuleDownload module){
		if(isMd5Valid(module)) {
			ModuleType moduleType = ModuleType.typeOf(module);
			if (Checks.isNull(moduleType)) {
				EventReporter.report("fileCheckFail", "info", module.getId(), "不支持的ModuleType!" + JsonUtil.toJson(module));
				getInstance().onModuleDone(module);
				return;
			}
			String destPath = LogUtils.joinPath(moduleType.getStoreDir(), module.getFileName());
			if (ZipUtils.unzip(ModuleType.filePathOf(module), destPath)) {
				finishModuleLoad(module);
				return;
			}
			EventReporter.report("fileCheckFail", "info", module.getId(), "解压失败!" + JsonUtil.toJson(module));
			getInstance().onModuleDone(module);
		} else {
			EventReporter.report("fileCheckFail", "info", module.getId(), "校验MD5值得失败!");
			getInstance().onModuleDone(module);
		}
	}

	private Map<ModuleType, List<ModuleDownload>> collectModules() {
		Map<ModuleType, List<ModuleDownload>> map = new HashMap<>();
		List<ModuleDownload> modules = new ArrayList<>();

		// CORE is always described by the loader config's core info, while H5 and GENCODE entries
		// come from the store and are added only when that list has items.
		ModuleDownload module = ModuleConverter.toDownload(LoaderConfig.getInstance().getCoreInfo());
		modules.add(module);
		if (Checks.hasItems(modules)) {
			map.put(ModuleType.CORE, modules);
		}

		modules = ModuleConverter.toDownloads(store.getModuleList(ModuleType.H5));
		if (Checks.hasItems(modules)) {
			map.put(ModuleType.H5, modules);
		}

		modules = ModuleConverter.toDownloads(store.getModuleList(ModuleType.GENCODE));
		if (Checks.hasItems(modules)) {
			map.put(ModuleType.GENCODE, modules);
		}

		return map;
	}

	/**
	* finish module load
	* @param module [ModuleDownload]
	*/
	private static void finishModuleLoad(ModuleDownload module) {
		ModuleType type = ModuleType.typeOf(module);
		// Only CORE modules are installed; GENCODE and any other type only release the entry. The
		// type was already checked as non-null in verifyAndInstall.
		switch (type) {
			case GENCODE:
				break;
			case CORE:
				ModuleInstaller.install(module);
				break;
		}
		getInstance().onModuleDone(module);
	}

	/**
	* 请求 update check
	*/
	private void requestUpdateCheck() {
		// Results and errors come back through the two lambdas, and both paths end by releasing
		// the lock.
		ModuleChecker.checkUpdate(
				"Android",
				"2.0.0",
				collectModules(),
                result -> this.onCheckResult(result),
                error -> this.onCheckError(error));
	}

	/**
	 * module done
	 * @param result
	 */
	private synchronized void onModuleDone(ModuleDownload result) {
		// Synchronized with downloadModules, so removals by pool threads wait until the submit
		// loop has finished. A null result removes nothing and only unlocks when the list is
		// already empty.
		if(Checks.hasItems(modules) && modules.contains(result)) {
			modules.remove(result);
		}
		if (!Checks.hasItems(modules) && mLock.get()) {
			// The unlock is posted through ThreadUtils instead of being done inline.
			ThreadUtils.post(() -> unlockCheck());
			LogUtils.info("-----mLock.unlock()------threadId--free-->    " + Thread.currentThread().getId());
		}
	}

	private void prepareModules() {
		Checks.hasItems(modules);
	}

	private synchronized void downloadModules() {
		if(Checks.hasItems(modules)) {
			prepareModules();
			// The calls below re-enter onModuleDone, which works because synchronized monitors are
			// reentrant. Null entries are skipped and never removed.
			for(int i = 0; i < modules.size(); i ++) {
				ModuleDownload module = modules.get(i);
				if (Checks.isNotNull(module)) {
					ModuleType type = ModuleType.typeOf(module);
					if (Checks.isNull(type)) {
						onModuleDone(module);
						// onModuleDone removed the current entry, so the next entry shifted into
						// index i. For example, with [A without type, B], A is removed, i goes to
						// -1 and then 0, and B is processed.
						i --;
						continue;
					} else {
						pendingModules.put(module.getUrl(), module);
						executor.execute(() -> this.installModule(module, type));
					}
				}
			}
		}
	}

	private void unlockCheck() {
		mLock.set(false);
		LogUtils.info("-----mLock.unlock()------threadId--inner-->    " + Thread.currentThread().getId());
	}

	private void runCheckInBackground() {
		requestUpdateCheck();
	}
	public List<ModuleManifest> getModules(ModuleType type){
		return store.getModuleList(type);
	}

	/**
	 * 检查版本更新
	 */
	public void doCheckUpdate() {
		// While a check or its downloads are still running, calls are only logged.
		if(mLock.get()) {
			LogUtils.info("ModulesManager doCheckUpdate not finish....  ");
		} else {
			mLock.set(true);
			LogUtils.info("ModulesManager doCheckUpdate  perform...  ");
			LogUtils.info("-----mLock.lock()------threadId----> " + Thread.currentThread().getId());
			// Each accepted check runs the request on a new thread.
			new Thread(() -> runCheckInBackground()).start();
		}
	}
}
