/*
 * Keeps, for each module type, a version-sorted list of module manifests and the manifest
 * currently selected for that type. initModules runs loadModulesFor on each requested type. That
 * first reads a manifest bundled in the app assets, then reads one manifest per subdirectory of
 * the type's local store directory, and feeds both into addModule and addModules. Reads and writes
 * go through synchronized instance methods, and both maps are concurrent.
 */
package com.torderix.modules;

import com.torderix.sdk.core.loader.module.ModuleType;
import com.torderix.sdk.core.loader.version.VersionComparator;
import com.torderix.sdk.core.util.AppContext;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.core.util.JsonUtil;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.sdk.core.loader.modules.model.ModuleManifest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModulesManagerStore {

	/**
	 * Holds the manifest chosen last for each type; addModule overwrites it on every call,
	 * including for a manifest already listed.
	 */
	private final Map<ModuleType, ModuleManifest> currentModules;
	/**
	 * Lists per type kept in ascending version order; entries are created lazily on the first add.
	 */
	private final Map<ModuleType, List<ModuleManifest>> moduleListMap;
	{
		moduleListMap = new ConcurrentHashMap<>();
		currentModules = new ConcurrentHashMap<>();
	}

	ModulesManagerStore() {}

	private static int compareVersions(ModuleManifest moduleA, ModuleManifest moduleB) {
		return VersionComparator.compare(moduleA.getVersion(), moduleB.getVersion());
	}

	/**
	 * Returns null for null files, an empty root or an empty name, or when JSON parsing yields
	 * null; otherwise the manifest gets the normalized root as its path.
	 */
	private static ModuleManifest parseModule(ModuleType type, String[] files, String root, String name) {
		if(files == null || !Checks.allNotEmpty(root, name)){
			return null;
		}
		if(!root.endsWith("/")) {
			root += "/";
		}
		String filePath;
		// Asset roots are read by asset name under the type directory, not by the root path; other
		// roots read package.json from the directory itself.
		if (VersionComparator.isAssetPath(root)) {
			filePath = Checks.readAsset(Checks.concat(name, "/", "package.json"));
		} else {
			filePath = LogUtils.readFile(Checks.concat(root, "/", "package.json"));
		}
		ModuleManifest module = JsonUtil.fromJson(filePath, ModuleManifest.class);
		if (Checks.isNotNull(module)) {
			module.setPath(root);
			module.setType(type);
		}
		return module;
	}

	private static final void logStore(String subMessage) {
		LogUtils.info("{ModulesManagerStore}  " + subMessage);
	}

	private static int compareModuleOrder(ModuleManifest moduleA, ModuleManifest moduleB) {
		return VersionComparator.compare(moduleA.getVersion(), moduleB.getVersion());
	}

	/**
	 * Parses one manifest per subdirectory of root; plain files and empty names are skipped, and
	 * null parse results stay in the list until addModules drops them.
	 */
	private static List<ModuleManifest> scanDirectory(ModuleType type, String[] files, String root, String name) {
		if(files == null || Checks.isEmpty(root)) {
			return null;
		}
		if(!root.endsWith("/")) {
			root += "/";
		}
		List<ModuleManifest> modules = new ArrayList<>();
		final int NUM = files.length;
		for(int i = 0; i < NUM; i ++) {
			String file = files[i];
			if(!Checks.isNotEmpty(file)) {
				continue;
			}
			File sub = new File(LogUtils.joinPath(root, file));
			if(Checks.isNotNull(sub)) {
				if(sub.isDirectory()) {
					ModuleManifest module = parseModule(type, sub.list(), sub.getAbsolutePath(), name);
					modules.add(module);
				}
			} else {
				continue;
			}
		}
		return modules;
	}
	private void loadModulesFor(ModuleType moduleType) {
		if(Checks.isNull(moduleType)) {
			return;
		}
		// Assets go first, so addModules then picks the highest version across assets and local
		// copies together. For example, asset 1.0 plus local 2.0 makes 2.0 current. If nothing is
		// found locally, the asset manifest stays current.
		ModuleManifest moduleInAssets = scanAssets(moduleType);
		addModule(moduleType, moduleInAssets);

		List<ModuleManifest> modules = scanLocal(moduleType);
		addModules(moduleType, modules);
	}

	/**
	 * scan assets
	 */
	private static ModuleManifest scanAssets(ModuleType type) {
		String[] files;
		try {
			// A failed asset listing is treated like an empty directory, so no asset manifest is
			// returned.
			files = AppContext.get().getApplicationContext().getAssets().list(type.getDirName());
		} catch (IOException e) {
			e.printStackTrace();
			files = null;
		}
		if (files != null && files.length != 0) {
			String root = "file:///android_asset/";
			root += type.getDirName();
			return parseModule(type, files, root, type.getDirName());
		}
		return null;
	}

	/**
	 * 扫描本地目录
	 */
	private static List<ModuleManifest> scanLocal(ModuleType type) {
		String storeDir = type.getStoreDir();
		if(Checks.isEmpty(storeDir)) {
			return null;
		}
		// A missing or non-directory store path yields null, which addModules ignores.
		File dir = new File(storeDir);
		if(dir.exists() && dir.isDirectory()){
			return scanDirectory(type, dir.list(), storeDir, type.getDirName());
		} else {
			return null;
		}
	}

	/**
	 * Returns the live internal list, or null if nothing has been added for the type.
	 */
	synchronized List<ModuleManifest> getModuleList(ModuleType type) {
		List<ModuleManifest> result = moduleListMap.get(type);
		return result;
	}

	synchronized void addModule(ModuleType type, ModuleManifest md) {
		if(!Checks.allNotNull(type, md)) {
			return;
		}
		List<ModuleManifest> list = moduleListMap.get(type);
		if (Checks.isNull(list)) {
			list = new ArrayList<>();
			moduleListMap.put(type, list);
		}
		// Duplicates are detected by equals; only a new entry triggers re-sorting.
		if(!list.contains(md)) {
			list.add(md);
			Collections.sort(list, (moduleA, moduleB) -> compareModuleOrder(moduleA, moduleB));
		}
		currentModules.put(type, md);
	}

	/**
	* addAllModules
	* @param type     [ModuleType]
	* @param modules
	*/
	synchronized void addModules(ModuleType type, List<ModuleManifest> modules) {
		if(Checks.hasItems(modules)) {
			List<ModuleManifest> list = moduleListMap.get(type);
			if (Checks.isNull(list)) {
				list = new ArrayList<>();
				moduleListMap.put(type, list);
			}
			for(int i = 0; i < modules.size(); i++) {
				ModuleManifest md = modules.get(i);
				if (Checks.isNotNull(md)) {
					if(!list.contains(md)) {
						list.add(md);
					}
				}
			}
			// Ascending order puts the highest version last, and that one becomes current.
			Collections.sort(list, (moduleA, moduleB) -> compareVersions(moduleA, moduleB));
			addModule(type, list.get(list.size() - 1));
		} else {
			return;
		}
	}
	/**
	 * init modules
	 * @param types
	 */
	synchronized void initModules(ModuleType...types) {
		if(types == null || types.length == 0) {
			return;
		}
		for(ModuleType type : types) {
			loadModulesFor(type);
		}
		// Logs the whole map as JSON after all types are loaded.
		logStore("[init]  moduleListMap: " + JsonUtil.toJson(moduleListMap));
	}

}
