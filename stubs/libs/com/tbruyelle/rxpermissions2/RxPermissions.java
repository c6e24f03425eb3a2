// Stand-in for RxPermissions2's class com.tbruyelle.rxpermissions2.RxPermissions (not served by the
// registry), written from the project's callers (RealNameFaceUpdateActivity,
// RealNameTypeInActivity): requestEach asks Android for the permissions not yet granted, through a
// headless fragment of the activity, and emits one Permission per name as its answer comes;
// permissions already granted are emitted at once. Call it on the main thread.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {
  static final String TAG = "RxPermissions";

  private final FragmentActivity activity;

  public RxPermissions(FragmentActivity activity) {
    this.activity = activity;
  }

  public Observable<Permission> requestEach(final String... permissions) {
    if (permissions == null || permissions.length == 0) {
      return Observable.error(new IllegalArgumentException("RxPermissions.requestEach requires at least one input permission"));
    }
    return Observable.defer(() -> request(permissions));
  }

  private Observable<Permission> request(String[] permissions) {
    List<Observable<Permission>> answers = new ArrayList<>(permissions.length);
    List<String> toAsk = new ArrayList<>();
    RxPermissionsFragment fragment = null;
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
        answers.add(Observable.just(new Permission(permission, true, false)));
        continue;
      }
      if (fragment == null) fragment = fragment();
      PublishSubject<Permission> subject = fragment.getSubject(permission);
      if (subject == null) {
        // Not asked yet: a request already on its way is shared rather than made twice.
        subject = PublishSubject.create();
        fragment.setSubject(permission, subject);
        toAsk.add(permission);
      }
      answers.add(subject);
    }
    if (!toAsk.isEmpty()) {
      fragment.request(toAsk.toArray(new String[0]));
    }
    return Observable.concat(Observable.fromIterable(answers));
  }

  private RxPermissionsFragment fragment() {
    FragmentManager manager = activity.getSupportFragmentManager();
    RxPermissionsFragment fragment = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
    if (fragment == null) {
      fragment = new RxPermissionsFragment();
      manager.beginTransaction().add(fragment, TAG).commitNow();
    }
    return fragment;
  }
}
