#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of every AAR dependency into
# target/classes, then lets Debian's aapt compile src/main/res with the AARs' resources into
# R.java files and target/resources.ap_, and tells Robolectric where they are.
# The old android.support AARs (only Glide's run-time checks need their classes) give no resources.
set -euo pipefail
FRAMEWORK=$1
cd "$(dirname "$0")/.."
T=${2:-target}
rm -rf $T/aar $T/generated-sources/aapt
mkdir -p $T/aar $T/classes $T/generated-sources/aapt $T/test-classes/com/android/tools
RES=(-S src/main/res)
PKGS=()
for aar in $(find $T/aars -name '*.aar' | sort); do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
  case "$aar" in */com/android/support/*|*/android/arch/*) continue ;; esac
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && RES+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # androidx.core's R is a committed source file (src/main/java/androidx/core/R.java).
  [ -n "$pkg" ] && [ "$pkg" != androidx.core ] && PKGS+=("$pkg")
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" -I "$FRAMEWORK" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J $T/generated-sources/aapt -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=cn.melratro.dingwei
PROPS
