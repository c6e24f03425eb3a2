// Stand-in for VectorChildFinder's class com.devs.vectorchildfinder.VectorDrawableCompat (not
// served by the registry), written from the project's callers, which use only its path type
// VFullPath (the result of VectorChildFinder.findPathByName) to read and set a path's fill colour.
// The library carried its own copy of the drawable; here VFullPath works on AndroidX's
// VectorDrawableCompat path of that name, whose members AndroidX keeps private.
package com.devs.vectorchildfinder;

import android.graphics.drawable.Drawable;

import java.lang.reflect.Method;

public final class VectorDrawableCompat {
  private VectorDrawableCompat() {
  }

  public static class VFullPath {
    private final Drawable drawable;
    private final Object path;

    VFullPath(Drawable drawable, Object path) {
      this.drawable = drawable;
      this.path = path;
    }

    public int getFillColor() {
      return (Integer) call("getFillColor", new Class<?>[0]);
    }

    public void setFillColor(int fillColor) {
      call("setFillColor", new Class<?>[] {int.class}, fillColor);
      drawable.invalidateSelf();
    }

    private Object call(String name, Class<?>[] types, Object... args) {
      try {
        Method method = path.getClass().getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(path, args);
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("VectorDrawableCompat path has no " + name, e);
      }
    }
  }
}
