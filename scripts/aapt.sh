#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in <build>/aar: their classes go to <build>/classes,
# their resources go with the app's own to aapt, which writes the R classes and <build>/resources.ap_.
# Arguments: framework-res.apk, the build folder.
set -e
cd "$(dirname "$0")/.."
frameworkRes="$1"
build="$2"
out="$build/aar-unpacked"
mkdir -p "$out" "$build/classes" "$build/generated-sources/r" src/main/assets
resArgs=(-S src/main/res)
packages=()
for aar in "$build"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$build/classes"
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$build/classes"
    done
    [ -d "$dir/res" ] && resArgs+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${resArgs[@]}" \
    -A src/main/assets -I "$frameworkRes" --extra-packages "$extra" \
    -J "$build/generated-sources/r" -F "$build/resources.ap_"
