#!/usr/bin/env bash
# Runs in Maven's generate-sources: unpacks the aars that Maven copied, makes every R.java and the
# resource package (target/app.ap_) with Debian's aapt, and puts the aars' classes where javac and
# Robolectric find them (Maven puts no aar on a classpath).
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes" "$t/test-classes"
res=()
pkgs=()
unpack() { # aar, folder the classes go to
    local d=$t/aar/$(basename "$1" .aar)
    mkdir -p "$d" && (cd "$d" && jar xf "$1")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$2" && jar xf "$j")
    done
    rm -rf "$2/META-INF"
    echo "$d"
}
for a in "$t"/aars/*.aar; do
    d=$(unpack "$a" "$t/classes")
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
for a in "$t"/test-aars/*.aar; do
    [ -f "$t/aars/$(basename "$a")" ] || unpack "$a" "$t/test-classes" > /dev/null
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" "${assets[@]}" -I "$framework" -J "$t/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/app.ap_"
