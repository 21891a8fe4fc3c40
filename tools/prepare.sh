#!/bin/bash
# Run by Maven (generate-sources): prepare.sh <project dir> <target dir>
# 1. unzips each AAR (target/aar-files) to target/aar/<group.artifact>/, merges their classes into target/aar-classes
#    and lays them afresh into target/classes (so no class of an earlier build stays);
# 2. aapt packages res/ of the app and the AARs into target/resources.ap_ and writes R.java for each package;
# 3. copies src/main/java to target/src, less the files listed in tools/not-yet-compiling.txt.
set -euo pipefail
P=$1; T=$2
FW=/usr/share/android-framework-res/framework-res.apk   # Debian android-framework-res (API 29)
if [ ! -f "$T/aar/.done" ] || [ -n "$(find "$T/aar-files" -newer "$T/aar/.done" -name '*.aar')" ]; then
  rm -rf "$T/aar" "$T/aar-classes"; mkdir -p "$T/aar" "$T/aar-classes"
  for f in "$T"/aar-files/*.aar; do
    n=$(basename "$f" .aar); unzip -q -o "$f" -d "$T/aar/$n"
    for j in "$T/aar/$n/classes.jar" "$T/aar/$n"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/aar-classes"; done
  done
  rm -f "$T/aar-classes/META-INF/MANIFEST.MF"; touch "$T/aar/.done"
fi
rm -rf "$T/classes"; cp -al "$T/aar-classes" "$T/classes"

rm -rf "$T/aar-res" "$T/generated-sources/r" "$T/assets"; mkdir -p "$T/aar-res" "$T/generated-sources/r"
cp -r "$P/src/main/assets" "$T/assets" 2>/dev/null || mkdir -p "$T/assets"
S=(-S "$P/src/main/res"); PKGS=(app)   # app.R: the same ids, for files that import it
for d in "$T"/aar/*/; do
  n=$(basename "$d")
  if [ -d "$d/res" ]; then cp -r "$d/res" "$T/aar-res/$n"; S+=(-S "$T/aar-res/$n"); fi
  if [ -s "$d/R.txt" ]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
# aapt v1 reads neither <id name=".."/> (aapt2 only) nor android:lStar (API 31, framework-res is 29)
find "$T/aar-res" -path '*/values*/*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$P/src/main/AndroidManifest.xml" "${S[@]}" -I "$FW" \
  -A "$T/assets" -J "$T/generated-sources/r" -F "$T/resources.ap_" --output-text-symbols "$T" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
# androidx.core reads ColorStateListItem_android_lStar: alias it to ColorStateListItem_lStar (its fallback)
find "$T/generated-sources/r" -name R.java -exec sed -i -E \
  's#^([[:space:]]*)public static final int ColorStateListItem_lStar = ([0-9]+);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#' {} +

rm -rf "$T/src"; mkdir -p "$T/src"
grep -v '^#' "$P/tools/not-yet-compiling.txt" > "$T/excluded.txt" || true
(cd "$P/src/main/java" && find . -type f | sed 's#^\./##' | { grep -vxF -f "$T/excluded.txt" || true; } | tar -cf - -T -) | tar -xf - -C "$T/src"
