#!/usr/bin/env bash
# Called by Maven (generate-sources): puts the classes of the AARs that Maven copied to target/aar
# on the class path (target/classes), makes R for the app and for each library with Debian's aapt,
# and points Robolectric at the manifest and the resource apk.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aarx" "$T/generated-sources/r"
mkdir -p "$T/aarx" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=() pkgs=()
# Material's resources before AppCompat's.
for aar in "$T"/aar/material-*.aar $(ls "$T"/aar/*.aar | grep -v /material-); do
  d="$T/aarx/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$T/aar"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/app.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.lorsatix.urlshortner
END
