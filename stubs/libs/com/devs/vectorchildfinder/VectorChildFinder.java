// Stand-in for VectorChildFinder's class com.devs.vectorchildfinder.VectorChildFinder (not served by
// the registry), written from the project's callers (epoxymodel/StationModel, StationModelCq,
// StationEnModel): inflates a vector drawable resource into an ImageView, as AndroidX's
// VectorDrawableCompat drawn by itself (never handed to the platform's VectorDrawable), so that
// its paths can be found by their android:name and recoloured.
package com.devs.vectorchildfinder;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Method;

public class VectorChildFinder {
  private final androidx.vectordrawable.graphics.drawable.VectorDrawableCompat drawable;

  public VectorChildFinder(Context context, int vectorRes, ImageView imageView) {
    Resources resources = context.getResources();
    try (XmlResourceParser parser = resources.getXml(vectorRes)) {
      AttributeSet attrs = Xml.asAttributeSet(parser);
      int type;
      do {
        type = parser.next();
      } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
      if (type != XmlPullParser.START_TAG) {
        throw new IllegalArgumentException("No start tag found in vector resource " + vectorRes);
      }
      drawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
          .createFromXmlInner(resources, parser, attrs, context.getTheme());
    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot inflate vector resource " + vectorRes, e);
    }
    imageView.setImageDrawable(drawable);
  }

  /** The path named so in the vector, or null when it has none. */
  public VectorDrawableCompat.VFullPath findPathByName(String name) {
    Object target;
    try {
      Method lookup = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.class
          .getDeclaredMethod("getTargetByName", String.class);
      lookup.setAccessible(true);
      target = lookup.invoke(drawable, name);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("VectorDrawableCompat cannot look up paths by name", e);
    }
    if (target == null || !"VFullPath".equals(target.getClass().getSimpleName())) return null;
    return new VectorDrawableCompat.VFullPath(drawable, target);
  }
}
