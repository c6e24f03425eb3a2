import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/** Rewrites unpacked AAR res/ dirs in place so that aapt v1 accepts them.
 *  usage: java ResFix.java <app res dir> <lib res dir>...   (same order as aapt -S; app res is only read)
 *  1. aapt2-only syntax: <macro> (inlined), <id name=..>, <dimen>NN%</dimen>, format= on re-declared android: attrs,
 *     forward @id/ references in layouts (-> @+id/)
 *  2. attrs defined by more than one library (e.g. support-v7 28 and androidx appcompat): only the first
 *     definition (in -S order) is kept, later ones become references (in styleables) or are removed. */
public class ResFix {
  /**
   * Only a macro whose name is a single quoted string is matched; group 2 is its body, trimmed
   * when collected.
   */
  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
  static final Pattern STYLEABLE = Pattern.compile("<declare-styleable\\b.*?</declare-styleable>", Pattern.DOTALL);
  static final Pattern ATTR = Pattern.compile("<attr\\s+([^>]*?)(/>|>(.*?)</attr>)", Pattern.DOTALL);
  static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");

  public static void main(String[] a) throws Exception {
    Map<String, String> macros = new HashMap<>();
    Set<String> defined = new HashSet<>();
    List<Map<Path, String>> dirs = new ArrayList<>();
    // Directories are taken in -S order, and each one is checked only against attrs defined in
    // earlier ones, so the first definition wins.
    for (int i = 0; i < a.length; i++) {
      // Sorted paths give the same processing order on every run.
      Map<Path, String> text = new TreeMap<>();
      try (Stream<Path> s = Files.walk(Paths.get(a[i]))) {
        for (Path p : s.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList()))
          text.put(p, Files.readString(p, StandardCharsets.UTF_8));
      }
      Set<String> here = new HashSet<>();
      for (Map.Entry<Path, String> e : text.entrySet()) {
        String t = e.getValue();
        if (isValues(e.getKey())) {
          Matcher m = MACRO.matcher(t);
          while (m.find()) macros.put(m.group(1), m.group(2).trim());
          // The app directory (i == 0) is never altered; only its definitions and macros are
          // collected.
          if (i > 0) t = fixValues(t, defined);
          collectDefs(t, here);
        } else if (i > 0) {
          t = t.replace("=\"@id/", "=\"@+id/");   // aapt v1 wants ids declared before use
        }
        e.setValue(t);
      }
      // Merged only after the whole directory, so two files of one library that define the same
      // attr are both kept.
      defined.addAll(here);
      // The app's texts are not kept, so nothing under its directory is ever written.
      dirs.add(i == 0 ? Collections.emptyMap() : text);
    }
    // A value is resolved only if it is exactly one @macro/ reference. Chains longer than five
    // links, and cycles, keep an @macro/ value.
    for (int k = 0; k < 5; k++)                   // macros may refer to macros
      for (Map.Entry<String, String> e : macros.entrySet())
        if (e.getValue().startsWith("@macro/")) e.setValue(macros.getOrDefault(e.getValue().substring(7), e.getValue()));
    Pattern ref = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    int changed = 0;
    for (Map<Path, String> text : dirs)
      for (Map.Entry<Path, String> e : text.entrySet()) {
        // The quoting keeps $ or \ in macro text literal. Unknown macro names stay as written.
        String t = ref.matcher(e.getValue()).replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group())));
        // Files whose text matches what is on disk are left untouched and not counted.
        if (!t.equals(Files.readString(e.getKey(), StandardCharsets.UTF_8))) { Files.writeString(e.getKey(), t, StandardCharsets.UTF_8); changed++; }
      }
    System.out.println("ResFix: " + changed + " files rewritten, " + macros.size() + " macros inlined");
  }

  static String fixValues(String t, Set<String> defined) {
    // Definitions were already collected in main, so they can go from the library.
    t = MACRO.matcher(t).replaceAll("");
    t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
    t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
    // Example: <dimen name="w">50%</dimen> becomes <item name="w" type="dimen"
    // format="fraction">50%</item>; "10%p" is kept the same way.
    t = t.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
    // Both attribute orders are handled. format is dropped only from android: attrs.
    t = t.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
    t = t.replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"");
    // duplicate attr definitions: inside styleables -> reference, outside -> removed
    StringBuilder out = new StringBuilder();
    Matcher s = STYLEABLE.matcher(t);
    int last = 0;
    while (s.find()) {
      out.append(dedup(t.substring(last, s.start()), defined, false));
      out.append(dedup(s.group(), defined, true));
      last = s.end();
    }
    out.append(dedup(t.substring(last), defined, false));
    return out.toString();
  }

  static String dedup(String t, Set<String> defined, boolean inStyleable) {
    Matcher m = ATTR.matcher(t);
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      Matcher n = NAME.matcher(m.group(1));
      String name = n.find() ? n.group(1) : null;
      // A definition has format= or enum/flag children. A bare <attr name="x"/> is only a
      // reference.
      boolean isDef = m.group(1).contains("format=") || (m.group(3) != null && m.group(3).matches("(?s).*<(enum|flag)\\b.*"));
      String rep = m.group();
      // android: attrs and attrs without a name are kept. Outside styleables even a bare
      // re-declaration is removed.
      if (name != null && !name.startsWith("android:") && defined.contains(name) && (isDef || !inStyleable))
        rep = inStyleable ? "<attr name=\"" + name + "\"/>" : "";
      m.appendReplacement(sb, Matcher.quoteReplacement(rep));
    }
    m.appendTail(sb);
    return sb.toString();
  }

  static void collectDefs(String t, Set<String> out) {
    Matcher m = ATTR.matcher(t);
    while (m.find()) {
      Matcher n = NAME.matcher(m.group(1));
      if (n.find() && !n.group(1).startsWith("android:")) {
        boolean isDef = m.group(1).contains("format=") || (m.group(3) != null && m.group(3).matches("(?s).*<(enum|flag)\\b.*"));
        if (isDef) out.add(n.group(1));
      }
    }
    // top-level <attr name="x"/> (no format) also declares x
    Matcher s = STYLEABLE.matcher(t);
    // With styleables cut out, any attr left is top-level and counts as a definition, with or
    // without format.
    String outside = s.replaceAll("");
    Matcher m2 = ATTR.matcher(outside);
    while (m2.find()) { Matcher n = NAME.matcher(m2.group(1)); if (n.find() && !n.group(1).startsWith("android:")) out.add(n.group(1)); }
  }

  /**
   * Matches "values" and every qualified variant such as values-v21.
   */
  static boolean isValues(Path p) { return p.getParent().getFileName().toString().startsWith("values"); }
}
