#!/bin/sh
# Unpacks the AARs and runs Debian's aapt once: R.java for the app and every library package,
# and the resource APK that Robolectric loads. Called by the build (pom.xml) at generate-sources.
set -e
target=$1
framework=$2
cd "$(dirname "$0")/.."
for kind in aar test-aar; do
  rm -rf "$target/$kind"
  mkdir -p "$target/$kind"
  for f in "$target/${kind}s"/*.aar; do
    [ -e "$f" ] || continue
    unzip -qo "$f" -d "$target/$kind/$(basename "$f" .aar)"
  done
done
res="-S src/main/res"
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
packages=""
for d in "$target"/aar/*; do
  [ -d "$d/res" ] && res="$res -S $d/res"
  [ -d "$d/assets" ] && assets="$assets -A $d/assets"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && packages="${packages:+$packages:}$p"
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I "$framework" $res $assets --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
