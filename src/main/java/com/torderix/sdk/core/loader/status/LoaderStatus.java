package com.torderix.sdk.core.loader.status;

/**
 * States of the SDK's core as LoaderManager follows them: made, being loaded, loaded (not yet answering), failed to
 * load, serving requests.
 */
public enum LoaderStatus {
    STATUS_INIT,
    STATUS_LOADING,
    STATUS_LOAD_SUCESS,
    STATUS_LOAD_FAIL,
    STATUS_SERVICE_SUCESS
}
