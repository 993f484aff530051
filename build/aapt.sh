#!/usr/bin/env bash
# Links src/main/res with the unpacked AARs' res/ through Debian's aapt: writes R for the app
# and for each AAR package, and the resource apk that Robolectric reads
# (com/android/tools/test_config.properties).
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
gen="$target/generated-sources/r"
mkdir -p "$gen" "$target/classes/com/android/tools"
args=()
pkgs=()
for file in "$target"/aars/*.aar; do
  aar="${file%.aar}"
  mkdir -p "$aar" && unzip -qo "$file" 'classes.jar' 'res/*' AndroidManifest.xml -d "$aar" 2>/dev/null || true
  if [ -d "$aar/res" ]; then
    python3 "$base/build/fixres.py" "$aar/res"
    args+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
  if [ -f "$aar/classes.jar" ]; then
    (cd "$target/classes" && unzip -qo "$aar/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
  --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.apk"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.fentazo.auctions.vanzantauctions
PROPS
