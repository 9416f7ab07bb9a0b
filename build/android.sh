#!/usr/bin/env bash
# Joins the Android libraries that Maven copied into <build dir>/deps (AARs and the
# viewpagerindicator apklib) and makes R and the resource package with aapt.
# Called by maven-antrun-plugin in generate-sources: build/android.sh <build dir>
set -euo pipefail
B=$1
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$B/aar" "$B/apklib-src" "$B/generated-sources/r"
mkdir -p "$B/aar" "$B/apklib-src" "$B/generated-sources/r" "$B/classes" "$B/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
for f in "$B"/deps/*.aar "$B"/deps/*.apklib; do
  [ -e "$f" ] || continue
  name=$(basename "$f")
  d="$B/aar/$name"
  unzip -qo "$f" -d "$d"
  case "$name" in
    androidx.test*) out="$B/test-classes" ;;
    *) out="$B/classes" ;;
  esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -e "$j" ] || continue
    case "$(basename "$j")" in android-support-v4.jar) continue ;; esac
    unzip -qo "$j" -d "$out"
  done
  [ "$out" = "$B/classes" ] || continue
  [ -d "$d/src" ] && cp -r "$d/src/." "$B/apklib-src/"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
# viewpagerindicator's IcsLinearLayout narrows a method that android-all has protected
ics="$B/apklib-src/com/viewpagerindicator/IcsLinearLayout.java"
[ -f "$ics" ] && sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' "$ics"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --min-sdk-version 16 --target-sdk-version 34 \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I "$FRAMEWORK" \
  -J "$B/generated-sources/r" ${extra:+--extra-packages "$extra"} -F "$B/resources.ap_"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$B" && pwd)/resources.ap_
android_custom_package=com.pelvario.meetapps
PROPS
# the WeChat stand-in's key, trust store and hosts file (surefire's argLine points at them)
bash build/wechat-cert.sh "$B"
