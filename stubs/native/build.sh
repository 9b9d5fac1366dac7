#!/usr/bin/env bash
# Builds the native stand-in of the video SDK (velravik_video_jni.c beside this file) for the
# machine that runs the build (x86_64, aarch64, ...), once under each library name that
# com.velravik.video.jni loads: OUT/libdecoder.so, libVelravikAirLink.so, libVelravikEucVideo.so
# and libVelravikSmartLink.so. No binary is committed; the JVM finds them with
# -Djava.library.path=OUT. Needs a C compiler (cc/gcc) and the JDK's jni.h.
# Usage: build.sh OUT [JAVA_HOME]
set -e
OUT=${1:?usage: build.sh OUT [JAVA_HOME]}
JH=${2:-${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}}
SRC="$(cd "$(dirname "$0")" && pwd)/velravik_video_jni.c"
CC=${CC:-cc}
command -v "$CC" > /dev/null || { echo "native stand-in: no C compiler ($CC); install gcc" >&2; exit 1; }
[ -f "$JH/include/jni.h" ] || { echo "native stand-in: no jni.h under $JH/include" >&2; exit 1; }
mkdir -p "$OUT"
"$CC" -shared -fPIC -O1 -I"$JH/include" -I"$JH/include/linux" "$SRC" -o "$OUT/libdecoder.so"
for name in VelravikAirLink VelravikEucVideo VelravikSmartLink; do
  cp "$OUT/libdecoder.so" "$OUT/lib$name.so"
done
