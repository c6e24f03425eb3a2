#!/bin/bash
# usage: aapt-r.sh <basedir> <builddir>
# Unpacks target/aar-files/*.aar (from dependency:copy-dependencies) to target/aars/<name>/, makes their res/
# acceptable to aapt v1, then runs Debian's aapt to write R.java (app + every AAR package) and a resource apk.
set -euo pipefail
B=$1; T=$2
FW=/usr/share/android-framework-res/framework-res.apk
new=0
for f in "$T"/aar-files/*.aar; do
  d="$T/aars/$(basename "$f" .aar)"
  [ -f "$d/AndroidManifest.xml" ] && continue
  mkdir -p "$d" && (cd "$d" && jar xf "$f") && new=1
  # res for API >= 30 (e.g. color-v31 using @android:color/system_*) cannot link against framework-res 29: drop it
  [ -d "$d/res" ] && find "$d/res" -mindepth 1 -maxdepth 1 -type d -regex '.*-v[3-9][0-9]\(-.*\)?' -exec rm -rf {} +
done
S=("$B/src/main/res"); P=(com.torderix.yisdk)  # packages other than the app's that the code imports an R class from
for d in "$T"/aars/*/; do
  [ -d "${d}res" ] && S+=("${d}res")
  p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
  [ -n "$p" ] && P+=("$p")
done
# aapt2-only syntax -> aapt v1 syntax; attrs defined by several libraries -> first one wins (same order as -S)
[ $new = 1 ] && java "$B/src/build/ResFix.java" "${S[@]}"
# package-id 0x01 supplement with framework attrs newer than API 29 (aapt -x), used as a second -I
aapt package -f -x -M "$B/src/build/framework-extra/AndroidManifest.xml" -S "$B/src/build/framework-extra/res" \
  -I "$FW" -F "$T/framework-extra.apk"
rm -rf "$T/generated-sources/r" "$T/app-res.ap_"; mkdir -p "$T/generated-sources/r"
SA=(); for s in "${S[@]}"; do SA+=(-S "$s"); done
[ -d "$B/src/main/assets" ] && SA+=(-A "$B/src/main/assets")  # assets go into the resource apk Robolectric reads
rc=0
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -I "$FW" -I "$T/framework-extra.apk" "${SA[@]}" \
  --extra-packages "$(IFS=:; echo "${P[*]}")" \
  -J "$T/generated-sources/r" -F "$T/app-res.ap_" > "$T/aapt.log" 2>&1 || rc=$?
grep -v -E 'ResourceType W .*(entry count inconsistent|is beyond type entryCount|is larger than entry count)|Package not found for resource #0101' "$T/aapt.log" || true
exit $rc
