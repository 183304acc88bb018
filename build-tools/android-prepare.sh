#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and makes R and the resource apk with Debian's aapt.
# Called by the pom in generate-sources: android-prepare.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(pwd)
res_args=()
packages=(com.ixberix.tiku.cjkja com.belrefen.account com.belrefen.common com.belrefen.course com.belrefen.gensee
  com.belrefen.integral com.belrefen.media com.belrefen.tiku com.belrefen.zhibo com.lxj.xpopup)

for scope in compile test; do
  out="$target/classes"; [ "$scope" = test ] && out="$target/test-classes"
  mkdir -p "$out"
  for aar in "$target/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir="${aar%.aar}"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    if [ "$scope" = compile ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
done

mkdir -p "$target/generated-sources/r"
# The assets: src/main/assets and pinyin4j's pinyin table (unpacked from its jar by the pom).
rm -rf "$target/assets" && mkdir -p "$target/assets"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/assets/"
cp "$target/pinyin4j/pinyindb/unicode_to_hanyu_pinyin.txt" "$target/assets/"
assets=(-A "$target/assets")
# An APK carries its assets at its root, where Class.getResourceAsStream("/assets/...") finds them (PinyinDictionary).
cp -r "$target/assets" "$target/classes/"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
