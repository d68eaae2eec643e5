#!/usr/bin/env bash
# Runs in Maven's generate-sources phase, after the AARs are copied to target/aar.
# Unpacks each AAR, puts its classes in target/classes (Maven puts no AAR on a class path),
# compiles R for the app and for each library with Debian's aapt, and writes the
# test_config.properties that tells Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
res=()
packages=()
for aar in "$target"/aar/*.aar; do
    dir=$target/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.taldarel.android.easyaffirmationsapp
PROPERTIES
