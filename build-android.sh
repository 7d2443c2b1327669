#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here (run by maven-antrun in generate-sources):
#  1. unpacks the AARs that maven-dependency-plugin copied to target/aars, putting their classes.jar and
#     libs/*.jar on the class path (target/classes; androidx.test's from target/test-aars go to target/robolectric);
#  2. compiles src/main/res with every AAR's res/ by Debian's aapt into the R classes (the app's and, through
#     --extra-packages, each library package's) and the resource APK that Robolectric loads;
#  3. writes Robolectric's test_config.properties pointing at them.
# Usage: build-android.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")" && pwd)
manifest=$base/src/main/AndroidManifest.xml
exploded=$target/aar-exploded
mkdir -p "$exploded" "$target/classes" "$target/robolectric/com/android/tools" "$target/assets"

unpack() { # <aar dir> <classes dir>
    local aar dir
    for aar in $(cd "$1" && find . -name '*.aar' | sort); do
        dir=$exploded/${aar%.aar}
        [ -f "$dir/.done" ] && continue
        mkdir -p "$dir"
        unzip -q -o "$1/$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -qq -o "$jar" -x 'META-INF/*' -d "$2" || [ $? = 11 ]; }  # 11: nothing but META-INF
        done
        touch "$dir/.done"
    done
}
unpack "$target/aars" "$target/classes"
[ -d "$target/test-aars" ] && unpack "$target/test-aars" "$target/robolectric"

# The library res folders and packages (test AARs carry no resources the app needs)
res_args=()
packages=()
for dir in $(cd "$target/aars" && find . -name '*.aar' | sort); do
    dir=$exploded/${dir%.aar}
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && packages+=("$pkg")
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/assets/"  # e.g. the date/time pickers' fonts
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

apk=$target/resources.ap_
if [ ! -f "$apk" ] || [ -n "$(find "$base/src/main/res" "$manifest" "$0" -newer "$apk" | head -1)" ]; then
    rm -rf "$target/generated-sources/r"
    mkdir -p "$target/generated-sources/r"
    aapt package -f -m --auto-add-overlay --no-version-vectors \
        -M "$manifest" -I "$framework" -S "$base/src/main/res" "${res_args[@]}" \
        -A "$target/assets" -J "$target/generated-sources/r" --extra-packages "$extra" -F "$apk" 2>&1 \
        | { grep -v '^nothing matches overlay file' || true; }
fi

cat > "$target/robolectric/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_merged_assets=$target/assets
android_resource_apk=$apk
android_custom_package=briralix.lyn.accentudate
EOF
