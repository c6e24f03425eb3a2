/*
 * Server result codes that FaceCollectViewModel.handleVerifyError sends to separate outputs.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

const val CODE_FACE_ERROR_VERIFY = 1123

const val CODE_FACE_ERROR_MISMATCH = 1124

const val CODE_FACE_ERROR_MASK = 1129
