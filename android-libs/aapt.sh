#!/usr/bin/env bash
# Links an app's res/ with the res/ of every AAR unpacked under android-libs/target/aar, with Debian's aapt v1:
# R.java for the app's R package and for each library package whose classes read their own R, and the
# resource apk that Robolectric loads.
# usage: aapt.sh MANIFEST APP_RES_DIR R_PACKAGE OUT_DIR [MORE_R_PACKAGES (colon-separated)]
set -eu
manifest=$1 res=$2 rpkg=$3 out=$4
aar=$(cd "$(dirname "$0")" && pwd)/target/aar
args=(-S "$res") extra=(${5:+"$5"})
for d in "$aar"/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  [ -d "$d/assets" ] && args+=(-A "$d/assets")
  pk=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
  if [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -ac "${pk//.//}/R\\$" >/dev/null; then extra+=("$pk"); fi
done
mkdir -p "$out/generated-sources/r"
IFS=:
aapt package -f -m --auto-add-overlay -M "$manifest" -I "${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}" \
  "${args[@]}" --custom-package "$rpkg" --extra-packages "${extra[*]}" \
  -J "$out/generated-sources/r" --output-text-symbols "$out" -F "$out/resources.ap_"
# the app's sources keep their own Manifest class (the permission names)
find "$out/generated-sources/r" -name Manifest.java -delete
