/*
 * A single shared instance tracks the load state of the SDK core and uses that state to decide
 * which calls may run. load picks a task, marks the state LOADING and posts the task to the
 * Executer. Status changes come back through setStatus, which is registered as the Executer's
 * loader listener, or through onLoadResult. dispatchStatus turns LOAD_SUCESS into a ping request
 * and turns LOAD_FAIL or SERVICE_SUCESS into a false or true StatusListener call. Each request
 * method runs the same order of checks: load state, then parameters, then whether that request
 * type is already in flight. It then sets params and a callback on the RequestType constant and
 * hands it to Executer.request.
 */
package com.torderix.loader;

import com.torderix.sdk.core.callback.ErrorCallback;
import com.torderix.sdk.core.callback.FailCallback;
import com.torderix.sdk.core.callback.QrCallback;
import com.torderix.sdk.core.loader.module.ModuleType;
import com.torderix.sdk.core.loader.task.LoadTask;
import com.torderix.sdk.core.loader.status.LoaderStatus;
import com.torderix.sdk.core.loader.config.LoaderConfig;
import com.torderix.sdk.core.api.params.RequestParams;
import com.torderix.sdk.core.loader.executer.RequestType;
import com.torderix.sdk.core.loader.executer.Executer;
import com.torderix.sdk.core.model.SdkAuth;
import com.torderix.qrcode.core.util.Logger;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.core.util.ThreadUtils;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.qrcode.function.FunctionalTypes;
import com.torderix.storage.DataStore;
import com.torderix.storage.ErrorCode;

import java.util.HashMap;

public class LoaderManager {
	
	/**
	 * Receives true when the status becomes SERVICE_SUCESS and false when it becomes LOAD_FAIL,
	 * through dispatchStatus.
	 */
	public interface StatusListener {
		void onResult(boolean success);
	}
	
	private LoaderManager() {
		// Registering setStatus here means every status the Executer reports is also dispatched,
		// exactly as local calls to setStatus are.
		Executer.getInstance().setLoaderListener(this::setStatus);
	}

	/**
	 * Current load state, changed only through setStatus so that each change is dispatched.
	 */
	private LoaderStatus status;
	
	private StatusListener listener;
	
	public final static LoaderManager getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	/**
	 * The holder class creates the instance on the first getInstance call, and JVM class
	 * initialization runs that creation once.
	 */
	private final static class InstanceHolder {
		private static final LoaderManager INSTANCE = new LoaderManager();
	}
	
	{
		// The instance initializer gives status its STATUS_INIT value before any caller can read
		// it through getStatus.
		status = LoaderStatus.STATUS_INIT;
	}
	
	private static final void logLoader(String submessage) {
		String message = ("Loaders" + submessage);
		LogUtils.info(message);
	}
	
	private static final void submitTask(LoadTask task) {
		Executer.getInstance().load(task);
	}
	
	/**
	 * INIT and LOADING fall through with no action; only the three listed states cause a ping or a
	 * listener call.
	 */
	private void dispatchStatus() {
		if(LoaderStatus.STATUS_LOAD_SUCESS == status) {
			bwtPing();
		} else if(LoaderStatus.STATUS_LOAD_FAIL == status) {
			notifyListener(false);
		} else if(LoaderStatus.STATUS_SERVICE_SUCESS == status) {
			notifyListener(true);
		}
	}
	
	/**
	 * Gate for the public request methods: both the local status must be SERVICE_SUCESS and the
	 * Executer must report a successful load.
	 */
	private boolean preCheck() {
		LogUtils.info(Checks.concat(
				"LoaderManager:-preCheck ",
				"this.status: ",
				status + "",
				"Executer.getInstance().isExecuterLoadSuccess(): " + Executer.getInstance().isExecuterLoadSuccess()));
		return (status == LoaderStatus.STATUS_SERVICE_SUCESS && Executer.getInstance().isExecuterLoadSuccess());
	}
	
	/**
	 * Same check as preCheck but against LOAD_SUCESS, the state dispatchStatus has just set when
	 * it calls bwtPing.
	 */
	private boolean preCheckBeforePing() {
		LogUtils.info(Checks.concat(
				"LoaderManager:-preCheckBeforePing ",
				"this.status: ",
				status + "",
				"Executer.getInstance().isExecuterLoadSuccess(): " + Executer.getInstance().isExecuterLoadSuccess()));
		return (status == LoaderStatus.STATUS_LOAD_SUCESS && Executer.getInstance().isExecuterLoadSuccess());
	}
	
	public void load(LoadTask task) {
		// A call made while a load is running is ignored silently, so only one task is in flight
		// at a time.
		if(getStatus() == LoaderStatus.STATUS_LOADING) {
			return;
		} 
		// LOADING is set before the task is resolved, so the null-task path below still passes
		// through LOADING and then LOAD_FAIL, which notifies the listener with false.
		setStatus(LoaderStatus.STATUS_LOADING);
		if(Checks.isNull(task)) {
			task = LoaderConfig.getInstance().getDefaultTask();
		}
		if(Checks.isNull(task)) {
			setStatus(LoaderStatus.STATUS_LOAD_FAIL);
		} else {
			LoaderConfig.getInstance().setTask(task);
			// task was reassigned above, so the lambda needs this final copy.
			final LoadTask loadTask = task;
			ThreadUtils.post(() -> submitTask(loadTask));
		}
	}
	
	/**
	 * Every call dispatches, even when the status has not changed, so setting LOAD_SUCESS twice
	 * sends two pings.
	 */
	public void setStatus(LoaderStatus newStatus) {
		LogUtils.info("LoaderManagerStatus: " + newStatus);
		this.status = newStatus;
		dispatchStatus();
	}
	
	/**
	 * A SERVICE_SUCESS result from the loader is stored as LOAD_SUCESS, which starts bwtPing. task
	 * is read only in that branch, and any other status is ignored.
	 */
	public void onLoadResult(LoaderStatus status, LoadTask task) {
		switch (status) {
		case STATUS_SERVICE_SUCESS:
			setStatus(LoaderStatus.STATUS_LOAD_SUCESS);
			logLoader(String.format("当前使用版本是:[type:%s, currentVersion:%s ]", ModuleType.CORE.getName(), task.getVersion()));
			break;
		case STATUS_LOAD_FAIL:
			setStatus(LoaderStatus.STATUS_LOAD_FAIL);
			logLoader(LoaderConfig.getInstance().describe(LoaderConfig.getInstance().getCoreInfo()));
			break;
		default:
			break;
		}
	}
	
	/**
	 * callback is called without a null check, so it must be non-null. Each failure passes an
	 * ErrorCode string and a message to onFail, then returns.
	 */
	public void queryCityList(String udid, FailCallback callback) {
		String errorMessage = "";
		if(!preCheck()) {
			errorMessage = ErrorCode.SDK_CORE_CHECK_FAIL.getCode();
			callback.onFail(errorMessage, "SDK加载错误!");
			return;
		}
		if(Checks.isEmpty(udid)) {
			errorMessage = ErrorCode.PARAMETER_ERROR.getCode();
			callback.onFail(errorMessage, "参数为空!");
			return;
		}
		RequestType type = RequestType.CITYLIST;
		if(Executer.getInstance().isRequesting(type)) {
			errorMessage = ErrorCode.REPEATREQUEST.getCode();
			callback.onFail(errorMessage, "重复请求!");
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put(RequestParams.UDID, udid);
		// The params and the callback are stored on the shared CITYLIST constant, and they replace
		// whatever an earlier call left there.
		type.setParams(params);
		type.setFailCallback(callback);
		Executer.getInstance().request(type);
	}

	/**
	 * Each failure is only logged, and the caller receives null through callback.accept, with no
	 * error code.
	 */
	public void getSessionAuth(String udid, FunctionalTypes.Consumer<SdkAuth> callback) {
		if(!preCheck()) {
			LogUtils.info("getSessionAuth " + ErrorCode.SDK_CORE_CHECK_FAIL + " " + ("SDK加载错误!"));
			callback.accept(null);
			return;
		}
		if(!Checks.allNotEmpty(udid)) {
			LogUtils.info("getSessionAuth " + ErrorCode.PARAMETER_ERROR + " " + ("参数为空!"));
			callback.accept(null);
			return;
		}
		RequestType type = RequestType.GETSESSIONAUTH;
		if(Executer.getInstance().isRequesting(type)) {
			LogUtils.info("getSessionAuth " + ErrorCode.REPEATREQUEST + " " + ("重复请求!"));
			callback.accept(null);
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put(RequestParams.UDID, udid);
		type.setParams(params);
		type.setAuthCallback(callback);
		Executer.getInstance().request(type);
	}

	/**
	 * 
	 * <Description> 配置城市
	 * @param udid
	 * @param city
	 * @param callback 在传入null的情况下将不会回调
	 */
	@Deprecated
	public void syncRule(String udid, String city, ErrorCallback callback) {
		// The checks run in the same order as in queryCityList, but each error callback is guarded
		// because the callback may be null.
		String errorMessage = "";
		if(!preCheck()) {
			errorMessage = ErrorCode.SDK_CORE_CHECK_FAIL.getCode();
			if(Checks.isNotNull(callback)) {
				callback.onError(errorMessage, "SDK加载错误!");
			}
			return;
		}
		if(!Checks.allNotEmpty(udid, city)) {
			errorMessage = ErrorCode.PARAMETER_ERROR.getCode();
			if(Checks.isNotNull(callback)) {
				callback.onError(errorMessage, "参数为空!");
			}
			return;
		}
		RequestType type = RequestType.SYNCRULE;
		if(Executer.getInstance().isRequesting(type)) {
			errorMessage = ErrorCode.REPEATREQUEST.getCode();
			if(Checks.isNotNull(callback)) {
				callback.onError(errorMessage, "重复请求!");
			}
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put(RequestParams.UDID, udid);
		params.put(RequestParams.CITY_ID, city);
		type.setParams(params);
		// When callback is null, setErrorCallback is skipped, so SYNCRULE keeps any error callback
		// it already holds.
		if(Checks.isNotNull(callback)) {
			type.setErrorCallback(callback);
		}
		Executer.getInstance().request(type);
	}



	public void requestQrCode(String udid, String cityId, String serviceScope, String latitude, String longitude, QrCallback callback) {
		String errorMessage="";
		if(!preCheck()) {
			errorMessage = ErrorCode.SDK_CORE_CHECK_FAIL.getCode();
			callback.onFail(errorMessage, "SDK加载错误!");
			return;
		}
		// Only udid, cityId and serviceScope are required; latitude and longitude are passed on
		// without a check.
		if(!Checks.allNotEmpty(udid, cityId, serviceScope)) {
			errorMessage = ErrorCode.PARAMETER_ERROR.getCode();
			callback.onFail(errorMessage, "参数为空!");
			return;
		}
		// The stored values are written before the duplicate-request check, so a rejected
		// duplicate still overwrites the stored location, user, city and scope.
		DataStore.clearLocation();
		DataStore.saveLocation(longitude, latitude);
		DataStore.saveUserId(udid);
		DataStore.saveCityId(cityId);
		DataStore.saveServiceScope(serviceScope);
		RequestType type = RequestType.QRCODE;

		if(Executer.getInstance().isRequesting(type)) {
			errorMessage = ErrorCode.REPEATREQUEST.getCode();
			callback.onFail(errorMessage, "重复请求!");
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put(RequestParams.UDID, udid);
		params.put(RequestParams.CITY_ID, cityId);
		params.put(RequestParams.SERVICE_SCOPE, serviceScope);
		params.put(RequestParams.LATITUDE, latitude);
		params.put(RequestParams.LONGITUDE, longitude);
		type.setParams(params);
		type.setQrCallback(callback);
		Executer.getInstance().request(type);
	}
	
	public void setStatusListener(StatusListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Does nothing when no listener has been set.
	 */
	public void notifyListener(boolean success) {
		if(Checks.isNotNull(listener)) {
			listener.onResult(success);
		}
	}
	
	public LoaderStatus getStatus() {
		return status;
	}
	
	/**
	 * Runs automatically from dispatchStatus on LOAD_SUCESS. Failures are only logged, and the
	 * request carries an empty params map.
	 */
	public void bwtPing() {
		LogUtils.info("bwtPing action");
		if(!preCheckBeforePing()) {
			Logger.error("SDK加载错误!");
			return;
		}
		RequestType type = RequestType.BWTPING;
		if(Executer.getInstance().isRequesting(type)) {
			Logger.error("重复请求!");
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		type.setParams(params);
		Executer.getInstance().request(type);
	}

}
