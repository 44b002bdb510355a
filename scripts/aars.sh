#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aars, target/test-aars) and runs Debian's aapt
# over src/main/res plus each AAR's res, making R.java and the resource apk for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
mkdir -p $T/classes $T/test-classes $T/unpacked $T/generated-sources/r $T/aapt
unpack() { # aar dir-of-classes
  local name; name=$(basename "$1" .aar)
  local d=$T/unpacked/$name
  if [ ! -d "$d" ] || [ "$1" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$1" -d "$d"; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$2" -x "META-INF/*" 2>/dev/null || true ; done
  return 0
}
RES=(); PKGS=()
for a in $T/aars/*.aar; do
  unpack "$a" $T/classes
  d=$T/unpacked/$(basename "$a" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for a in $T/test-aars/*.aar; do [ -f "$a" ] && unpack "$a" $T/test-classes; done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
  --extra-packages "$EXTRA" -J $T/generated-sources/r -F $T/aapt/resources.ap_
