// Stand-in for RxPermissions2's class com.tbruyelle.rxpermissions2.Permission (not served by the
// registry), written from the project's callers (RealNameFaceUpdateActivity,
// RealNameTypeInActivity): one permission's answer, and whether Android advises explaining it
// before asking again (false once the user has chosen not to be asked again).
package com.tbruyelle.rxpermissions2;

public class Permission {
  public final String name;
  public final boolean granted;
  public final boolean shouldShowRequestPermissionRationale;

  public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
    this.name = name;
    this.granted = granted;
    this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
  }

  @Override
  public String toString() {
    return "Permission{name='" + name + "', granted=" + granted
        + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
  }
}
