#!/usr/bin/env bash
# Run by Maven (generate-sources), after copy-dependencies put the AARs in target/aar: puts their classes into
# target/classes, links their resources and the app's with Debian's aapt2 into one resource APK with the R
# classes (the stand-ins' in stubs/res too), and tells Robolectric where that APK and the manifest are.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aar-x" "$T/flat" "$T/gen"
mkdir -p "$T/aar-x" "$T/flat" "$T/gen" "$T/classes" "$T/test-classes/com/android/tools"
overlays=() packages=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar) dir=$T/aar-x/$name
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes"
  [ -f "$dir/R.txt" ] && packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
  if [ -d "$dir/res" ]; then
    aapt2 compile --dir "$dir/res" -o "$T/flat/$name.zip"
    overlays+=(-R "$T/flat/$name.zip")
  fi
done
aapt2 compile --dir stubs/res -o "$T/flat/stubs.zip"
aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
packages+=(com.jarvanmo.exoplayerview)
aapt2 link -o "$T/resources.ap_" -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --auto-add-overlay --java "$T/gen" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" "${overlays[@]}" -R "$T/flat/stubs.zip" -R "$T/flat/app.zip"
javac -nowarn -d "$T/classes" $(find "$T/gen" -name R.java)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.norbelix.uxplayer
EOF
