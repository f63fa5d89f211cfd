#!/usr/bin/env bash
# Build step that Maven runs (maven-antrun-plugin, generate-sources): puts each AAR's classes on
# the class path, runs Debian's aapt over the app's and every AAR's resources (R classes and the
# resource apk Robolectric loads), and compiles the native-lib stand-in with gcc.
# Usage: tools/android-build.sh <target dir> <java home>
set -euo pipefail
target=$1
javahome=$2
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/native"
res=()
pkgs=()
for aar in "$target"/aar/*.aar; do
  dir="$target/aar-x/$(basename "$aar" .aar)"
  rm -rf "$dir"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf "$target/classes/META-INF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
gcc -shared -fPIC -I"$javahome/include" -I"$javahome/include/linux" \
  -o "$target/native/libnative-lib.so" stubs/native/native-lib.c
