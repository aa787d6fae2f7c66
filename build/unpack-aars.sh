#!/usr/bin/env bash
# Maven puts no AAR on a class path: unzip each AAR's classes.jar and libs/*.jar into target/classes.
set -euo pipefail
target="$1"
stamp="$target/aar-unpacked.stamp"
[ -f "$stamp" ] && [ -z "$(find "$target/aar" -name '*.aar' -newer "$stamp")" ] && exit 0
mkdir -p "$target/classes" "$target/aar-jars"
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-jars/$name"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$dir" 2>/dev/null || true
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d "$target/classes"
  done
done
touch "$stamp"
