#!/usr/bin/env bash
# Build step, run by pom.xml in generate-sources:
# 1. unpacks each AAR into target/aar/NAME and its classes.jar (and libs/*.jar) into the class path
#    (target/classes for compile scope, target/test-classes for Robolectric's own test AARs);
# 2. runs Debian's aapt: R classes for the manifest package, every R package the code imports and each
#    AAR's package, and the resource package target/resources.ap_ that Robolectric loads;
# 3. writes com/android/tools/test_config.properties, through which Robolectric finds the app.
set -euo pipefail
target=$1 frameworkres=$2 rpackages=$3
base=$(cd "$(dirname "$0")" && pwd)

unpack() { # $1: folder of AARs, $2: where their classes go, $3: a folder that holds only theirs
  mkdir -p "$2" "$3"
  for aar in "$target/$1"/*.aar; do
    [ -e "$aar" ] || continue
    local name dir
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    [ -f "$3/.unpacked-$name" ] && [ "$3/.unpacked-$name" -nt "$aar" ] && continue
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      for into in "$2" "$3"; do
        [ -e "$jar" ] && { unzip -qo "$jar" -d "$into" -x 'META-INF/*' || [ $? -eq 11 ]; }
      done
    done
    touch "$3/.unpacked-$name"
  done
}
unpack aar-main "$target/classes" "$target/aar-classes"
unpack aar-test "$target/test-classes" "$target/aar-test-classes"

gen="$target/generated-sources/aapt"
stamp="$gen/.stamp"
res=(-S "$base/src/main/res")
packages=$rpackages
for dir in "$target"/aar/*/; do
  case "$(basename "$dir")" in androidx.test.*) continue ;; esac
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$package" ] && packages="$packages:$package"
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

if [ ! -f "$stamp" ] || [ -n "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" "$0" \
    ${assets[1]:+"${assets[1]}"} "$target/aar" -newer "$stamp" -print -quit)" ]; then
  rm -rf "$gen" && mkdir -p "$gen"
  aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    "${assets[@]}" -I "$frameworkres" -J "$gen" -F "$target/resources.ap_" --extra-packages "$packages"
  # the tree holds the manifest package's Manifest class itself
  rm -f "$gen/com/zalmevel/custom7scnydx/Manifest.java"
  touch "$stamp"
fi

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.zalmevel.custom7scnydx
EOF
