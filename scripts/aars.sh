#!/bin/bash
# Unpacks each AAR's classes into target/classes and runs Debian's aapt once over the app's and the AARs'
# resources: R for com.fennenex.nbamanager15 (and the same ids for com.fennenex.lib and each AAR package),
# and the resource APK that Robolectric loads.
set -e
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target; A=$T/android/aars; mkdir -p $T/classes $T/generated-sources/r
RES=(); PKGS=com.fennenex.lib
for aar in $A/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null || true; done
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"/>#<attr name="\1"/>#g' {} +
    find "$d/res" -path "*/layout*" -name "*.xml" -exec sed -i "s#\"@id/#\"@+id/#g" {} +
    RES+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"; fi
  fi
done
# AARs that only the tests use (androidx.test monitor...): classes into target/test-classes
mkdir -p $T/test-classes
for aar in $T/android/test-aars/*.aar; do
  [ -f "$A/$(basename "$aar")" ] && continue
  d=$T/android/test-aars/x; rm -rf $d; mkdir -p $d; unzip -qo "$aar" classes.jar -d $d || true
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/test-classes -x 'META-INF/*' || true
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" -S src/main/res "${RES[@]}" \
  "${ASSETS[@]}" --extra-packages "$PKGS" -J $T/generated-sources/r -F $T/android/resources.ap_
# aapt writes Manifest.java for the declared permission; the project has its own com.fennenex.nbamanager15.Manifest
rm -f $T/generated-sources/r/com/fennenex/nbamanager15/Manifest.java
