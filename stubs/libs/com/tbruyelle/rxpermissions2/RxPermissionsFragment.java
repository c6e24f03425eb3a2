// Stand-in for RxPermissions2's class com.tbruyelle.rxpermissions2.RxPermissionsFragment (not
// served by the registry), written for the stand-in RxPermissions its callers use: the headless
// fragment that makes the permission request and hands each answer to the subject waiting for it.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

public class RxPermissionsFragment extends Fragment {
  private static final int PERMISSIONS_REQUEST_CODE = 42;

  private final Map<String, PublishSubject<Permission>> subjects = new HashMap<>();

  public RxPermissionsFragment() {
  }

  @SuppressWarnings("deprecation")
  void request(String[] permissions) {
    requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
  }

  PublishSubject<Permission> getSubject(String permission) {
    return subjects.get(permission);
  }

  void setSubject(String permission, PublishSubject<Permission> subject) {
    subjects.put(permission, subject);
  }

  @Override
  @SuppressWarnings("deprecation")
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode != PERMISSIONS_REQUEST_CODE) return;
    for (int i = 0; i < permissions.length; i++) {
      PublishSubject<Permission> subject = subjects.remove(permissions[i]);
      if (subject == null) continue;
      boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
      subject.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i])));
      subject.onComplete();
    }
  }
}
