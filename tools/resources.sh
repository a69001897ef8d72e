#!/usr/bin/env bash
# Packages src/main/res and the manifest with Debian's aapt: the R classes that the tree lacks
# (app package and the extra packages, ids pinned by res/values/public.xml), the resource APK,
# and the test_config.properties through which Robolectric finds that APK.
# Usage: tools/resources.sh TARGET_DIR APP_PACKAGE EXTRA_PACKAGES(colon-separated)
set -euo pipefail
target=$1 app=$2 extra=$3
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/r-app" "$target/generated-sources/r" "$target/generated-test-resources/com/android/tools"
# Tests' own resources (src/test/res, e.g. service-mode settings) join as an overlay.
overlay=()
[ -d src/test/res ] && overlay=(-S src/test/res --auto-add-overlay)
aapt package -f -m -J "$target/r-app" --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${overlay[@]}" -I "$framework" -F "$target/resources.ap_"
for p in "$app" ${extra//:/ }; do
  d=${p//.//}
  mkdir -p "$target/generated-sources/r/$d"
  cp "$target/r-app/$d/R.java" "$target/generated-sources/r/$d/"
done
echo "android_resource_apk=$target/resources.ap_" > "$target/generated-test-resources/com/android/tools/test_config.properties"
