#!/usr/bin/env bash
# Stand-in for the camera maker's native libraries: builds the JNI stand-ins into $1 (target/native)
# under the names the Java wrappers load. The runtime libraries they load first (c++_shared,
# arffmpeg, compat, compat_internal) are empty here. Uses libjpeg when its header is present.
set -euo pipefail
out=$1
src=$(cd "$(dirname "$0")" && pwd)
java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
flags=(-shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux")
libs=()
if [ -f /usr/include/jpeglib.h ] || ls /usr/include/*/jpeglib.h >/dev/null 2>&1; then
  flags+=(-DHAVE_JPEG); libs=(-ljpeg)
fi
mkdir -p "$out"
for lib in c++_shared arffmpeg compat compat_internal; do
  echo '/* empty runtime stand-in */' | gcc -shared -fPIC -x c - -o "$out/lib$lib.so"
done
for lib in arplayer arcompose armetadataretriever arthumbnail; do
  gcc "${flags[@]}" "$src/$lib.c" "$src/media.c" -o "$out/lib$lib.so" "${libs[@]}"
done
