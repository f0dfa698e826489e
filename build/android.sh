#!/usr/bin/env bash
# Unpacks the AAR libraries (classes onto the class path, res/ for aapt) and makes R and the
# packaged resources with Debian's aapt. Called by Maven in generate-sources.
set -euo pipefail
target=$1 packages=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/aar" "$target/classes" "$target/aar-test-classes" "$target/generated-sources/r"
res_args=()
for scope in main test; do
  dest=$target/classes; [ $scope = test ] && dest=$target/aar-test-classes
  for aar in "$target"/aars/$scope/*/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    unzip -qqo "$dir/classes.jar" -d "$dest"
    for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -qqo "$jar" -d "$dest"; done
    [ $scope = main ] && [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  done
done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
  -M "$base/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" $([ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets") \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
