#!/usr/bin/env bash
# Run by Maven in generate-resources with the compile and the test class paths.
# Unpacks the classes of each AAR into target/aar/main (target/aar/test for test-only AARs),
# makes R from the app's and the AARs' resources with aapt, compiles R into target/aar/main and
# writes the test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
out=$PWD/target/aar
rm -rf "$out" target/resources.ap_
mkdir -p "$out/x" "$out/main" "$out/test" "$out/gen" "$out/config/com/android/tools"
res=(-S src/main/res)
packages=msk.stackview

unpack() {
    for aar in $(tr ':' '\n' <<< "$1" | grep '\.aar$' | grep -vxF -f <(tr ':' '\n' <<< "$3") || true); do
        dir=$out/x/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
        if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
        if [ -s "$dir/R.txt" ]; then
            packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        fi
    done
}
unpack "$1" "$out/main" ""
unpack "$2" "$out/test" "$1"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/gen" \
    --extra-packages "$packages" -F target/resources.ap_
javac -nowarn -d "$out/main" $(find "$out/gen" -name R.java)

cat > "$out/config/com/android/tools/test_config.properties" << EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=msk.five.second.rule
EOF
