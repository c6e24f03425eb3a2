/*
 * Singleton that serves each RequestType for the loader, letting only one request of a given kind
 * run at a time. request adds the kind to the requesting set and returns at once if it was already
 * there. Each branch removes it again, either at once (ping, unlisted kinds) or in both the
 * success and failure callbacks of its async call, before the caller's callback runs. Parameters
 * and callbacks are read from the enum constant, so the caller must set them before request. load
 * sets the flag that pings report to the loader listener.
 */
package com.torderix.sdk.core.loader.executer;

import com.torderix.a.a.session.AppEnv;
import com.torderix.a.a.session.CityListLoader;
import com.torderix.a.a.session.SessionAuthManager;
import com.torderix.auth.helper.AuthStore;
import com.torderix.loader.LoaderManager;
import com.torderix.qrcode.QrRuleController;
import com.torderix.qrcode.function.FunctionalTypes;
import com.torderix.sdk.core.SdkManager;
import com.torderix.sdk.core.api.params.RequestParams;
import com.torderix.sdk.core.callback.ErrorCallback;
import com.torderix.sdk.core.callback.FailCallback;
import com.torderix.sdk.core.callback.QrCallback;
import com.torderix.sdk.core.callback.SessionCallback;
import com.torderix.sdk.core.loader.status.LoaderStatus;
import com.torderix.sdk.core.loader.task.LoadTask;
import com.torderix.sdk.core.model.QrCodeResult;
import com.torderix.sdk.core.util.ThreadUtils;
import com.torderix.storage.DataStore;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs the requests of the SDK's core for LoaderManager, one of each kind at a time. The core is the one built into
 * the SDK (city list, session authorization, rule sync, codes): it loads when the SDK is initialized, and a ping
 * answers whether it serves.
 */
public final class Executer {

    private static final Executer INSTANCE = new Executer();

    /**
     * Kinds with a request in hand. A concurrent set because adds and removes come from different
     * threads; e.g. the QRCODE result is released on the main thread that generate answers on.
     */
    private final Set<RequestType> requesting = ConcurrentHashMap.newKeySet();
    /**
     * Set only by load; read by pings and isExecuterLoadSuccess.
     */
    private volatile boolean loaded;
    private volatile FunctionalTypes.Consumer<LoaderStatus> loaderListener;

    private Executer() {
    }

    public static Executer getInstance() {
        return INSTANCE;
    }

    /** Told the core's state after a ping. */
    public void setLoaderListener(FunctionalTypes.Consumer<LoaderStatus> listener) {
        this.loaderListener = listener;
    }

    public boolean isExecuterLoadSuccess() {
        return loaded;
    }

    public boolean isRequesting(RequestType type) {
        return requesting.contains(type);
    }

    /** Loads the core of the task and tells LoaderManager how it went. */
    public void load(LoadTask task) {
        // Loaded only with a task that has a version and an initialized SDK; e.g. a task whose
        // version is null gives STATUS_LOAD_FAIL even after initialization.
        loaded = task != null && task.getVersion() != null && AppEnv.isInitialized();
        LoaderManager.getInstance().onLoadResult(loaded ? LoaderStatus.STATUS_SERVICE_SUCESS : LoaderStatus.STATUS_LOAD_FAIL, task);
    }

    /** Serves a request with its parameters and callback; a kind already in hand is not started again. */
    public void request(final RequestType type) {
        // add returns false when the kind is already pending, so a second call is dropped without
        // its callback ever being called.
        if (!requesting.add(type)) {
            return;
        }
        Map<String, String> params = type.getParams();
        final String udid = params.get(RequestParams.UDID);
        // An explicit cityId key wins even when its value is null; only a missing key falls back
        // to the stored city.
        String cityId = params.containsKey(RequestParams.CITY_ID) ? params.get(RequestParams.CITY_ID) : DataStore.getCityId();
        switch (type) {
            case BWTPING:
                requesting.remove(type);
                // Service success only when the last load succeeded and the SDK is still
                // initialized; a ping does no async work, so it was released above.
                tell(loaded && AppEnv.isInitialized() ? LoaderStatus.STATUS_SERVICE_SUCESS : LoaderStatus.STATUS_LOAD_FAIL);
                break;
            case CITYLIST:
                // Callback captured now, so a later setFailCallback on this kind does not redirect
                // this request's answer.
                final FailCallback cities = type.getFailCallback();
                CityListLoader.getInstance().requestCityList(cityId, "Executer-" + udid, new FailCallback<List<Object>>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onSuccess(List<Object> list) {
                        // Released before the caller is told, so the caller can start another
                        // CITYLIST from inside its own callback.
                        requesting.remove(type);
                        if (cities != null) {
                            cities.onSuccess(list);
                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        requesting.remove(type);
                        if (cities != null) {
                            cities.onFail(code, msg);
                        }
                    }
                });
                break;
            case GETSESSIONAUTH:
                final FunctionalTypes.Consumer<com.torderix.sdk.core.model.SdkAuth> auth = type.getAuthCallback();
                SessionAuthManager.getInstance().requestSessionAuth(udid, cityId, null, new SessionCallback() {
                    @Override
                    public void onSuccess() {
                        requesting.remove(type);
                        if (auth != null) {
                            // On success the caller gets the session the store now holds for the
                            // user; on failure it gets null, so null signals failure.
                            auth.accept(AuthStore.getInstance().getSession(udid));
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String msg) {
                        requesting.remove(type);
                        if (auth != null) {
                            auth.accept(null);
                        }
                    }
                }, "Executer-getSessionAuth");
                break;
            case SYNCRULE:
                // done releases the kind in both outcomes, then passes the outcome on to the
                // caller's error callback, which may be null.
                QrRuleController.getInstance().synQrCodeRule(udid, cityId, null, done(type, type.getErrorCallback()));
                break;
            case QRCODE:
                final QrCallback qr = type.getQrCallback();
                final String city = cityId;
                QrRuleController.getInstance().synQrCodeRuleWithScope(udid, cityId, params.get(RequestParams.SERVICE_SCOPE), null,
                        new ErrorCallback() {
                            @Override
                            public void onSuccess() {
                                // The code is made only after the scoped rule sync succeeds;
                                // cardId is null here, so the result's voucher number is set to
                                // null.
                                ThreadUtils.execute(() -> SdkManager.getInstance().generate(udid, city, null, new QrCallback() {
                                    @Override
                                    public void onSuccess(QrCodeResult data) {
                                        requesting.remove(type);
                                        qr.onSuccess(data);
                                    }

                                    @Override
                                    public void onFail(String errorCode, String errorMsg) {
                                        requesting.remove(type);
                                        qr.onFail(errorCode, errorMsg);
                                    }
                                }));
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg) {
                                requesting.remove(type);
                                qr.onFail(errorCode, errorMsg);
                            }
                        }, "Executer-" + AppEnv.nextTagSequence());
                break;
            default:
                // Any kind without its own case is released at once, so later requests of it are
                // not blocked.
                requesting.remove(type);
                break;
        }
    }

    /** The callback of a request that ends it. */
    private ErrorCallback done(final RequestType type, final ErrorCallback callback) {
        return new ErrorCallback() {
            @Override
            public void onSuccess() {
                requesting.remove(type);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                requesting.remove(type);
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        };
    }

    private void tell(LoaderStatus status) {
        // Read once into a local so a concurrent setLoaderListener(null) between the check and the
        // call cannot reach a null listener.
        FunctionalTypes.Consumer<LoaderStatus> listener = loaderListener;
        if (listener != null) {
            listener.accept(status);
        }
    }
}
