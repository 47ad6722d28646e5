#!/usr/bin/env bash
# Does the Android Gradle plugin's part of the build: puts the AARs' classes on the class path, links the
# app's and the libraries' resources with Debian's aapt into target/resources.ap_, and writes R classes.
set -euo pipefail
BASE=$1
TARGET=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
cd "$BASE"
mkdir -p "$TARGET/aar" "$TARGET/classes"

# 1. AAR classes into target/classes (skipped while no AAR is newer than the stamp).
STAMP=$TARGET/aar/.stamp
if [ ! -e "$STAMP" ] || [ -n "$(find "$TARGET/aar-files" -newer "$STAMP" -name '*.aar' | head -1)" ]; then
  for f in "$TARGET"/aar-files/*.aar; do
    name=$(basename "$f" .aar)
    rm -rf "$TARGET/aar/$name"
    unzip -q -o "$f" -d "$TARGET/aar/$name"
    for jar in "$TARGET/aar/$name/classes.jar" "$TARGET/aar/$name"/libs/*.jar; do
      [ -e "$jar" ] || continue
      unzip -qq -o "$jar" -d "$TARGET/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' \
        'module-info.class' 'META-INF/versions/*' || true
    done
  done
  touch "$STAMP"
fi

# 2. Resources: the app's first (first -S wins), then every library that has any.
RES=$TARGET/aar-res
rm -rf "$RES"
mkdir -p "$RES"
cp -r src/main/res "$RES/000-app"
for d in "$TARGET"/aar/*/; do
  name=$(basename "$d")
  if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then cp -r "$d/res" "$RES/$name"; fi
done
if [ ! -s "$TARGET/framework-names.txt" ]; then
  aapt dump resources "$FRAMEWORK" | grep -oE 'spec resource 0x[0-9a-f]+ android:[a-z]+/[A-Za-z0-9_.]+' \
    | sed -E 's/.* android://' | sort -u > "$TARGET/framework-names.txt"
fi
python3 tools/filter_res.py "$RES" "$TARGET/framework-names.txt"

R_DIR=$TARGET/generated-sources/r
rm -rf "$R_DIR"
mkdir -p "$R_DIR"
args=()
for d in "$RES"/*/; do args+=(-S "$d"); done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" -J "$R_DIR" \
  --min-sdk-version 26 --target-sdk-version 34 -F "$TARGET/resources.ap_" "${args[@]}"

# 3. An R class for each library package, pointing at the app's R.
python3 tools/library_r.py "$TARGET/aar" "$R_DIR"
