#!/usr/bin/env bash
# Android glue for a Maven build without Gradle or the Android SDK.
# Run by exec-maven-plugin in generate-sources:
#   android-res.sh <basedir> <build dir>
# Reads <build>/aar-main.txt and <build>/aar-test.txt (':'-separated AAR paths written by
# maven-dependency-plugin:build-classpath), then
#  1. unpacks every AAR to <build>/aar/<name>/ and its classes.jar + libs/*.jar into
#     <build>/classes (main AARs) or <build>/test-classes (AARs only the tests use);
#  2. compiles src/main/res + every AAR's res/ with Debian's aapt (aapt1) against
#     framework-res.apk (API 29) into <build>/resources.ap_, and writes R.java for the app
#     package and for every AAR package whose R.txt is not empty (final ids) to
#     <build>/generated-sources/aapt;
#  3. writes com/android/tools/test_config.properties (Robolectric binary resources).
set -euo pipefail
BASE=$1
OUT=$2
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
GEN=$OUT/generated-sources/aapt
STAMP=$OUT/android-res.stamp
EXTRACTED=$OUT/aar-extracted.lst

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }

# Up to date? Nothing among the inputs is newer than the stamp, and the outputs exist.
inputs=("$BASE/pom.xml" "$0" "$MANIFEST" "$RES" "$OUT/aar-main.txt" "$OUT/aar-test.txt")
[ -d "$ASSETS" ] && inputs+=("$ASSETS")
if [ -f "$STAMP" ] && [ -f "$OUT/resources.ap_" ] && [ -d "$GEN" ] && [ -f "$OUT/classes/.aar-classes" ] \
   && [ -z "$(find "${inputs[@]}" -newer "$STAMP" -print -quit)" ]; then
  exit 0
fi

# 1. unpack the AARs (first remove what an earlier run extracted, so no stale class survives)
if [ -f "$EXTRACTED" ]; then
  (cd "$OUT" && tr '\n' '\0' < "$EXTRACTED" | xargs -0 -r rm -f)
fi
rm -rf "$OUT/aar"
: > "$EXTRACTED"
mkdir -p "$OUT/aar" "$OUT/classes" "$OUT/test-classes"
# build-classpath writes one ':'-separated line without a final newline
{ tr ':' '\n' < "$OUT/aar-main.txt"; echo; } | sed '/^$/d' > "$OUT/aar/main.lst"
{ tr ':' '\n' < "$OUT/aar-test.txt"; echo; } | sed '/^$/d' | grep -vxF -f "$OUT/aar/main.lst" > "$OUT/aar/test.lst" || true
extract() { # jar, dest (classes|test-classes)
  unzip -q -o "$1" -d "$OUT/$2"
  unzip -Z1 "$1" | grep -v '/$' | sed "s#^#$2/#" >> "$EXTRACTED"
}
n=0
for scope in main test; do
  dest=classes
  [ "$scope" = test ] && dest=test-classes
  while read -r f; do
    n=$((n + 1))
    d=$OUT/aar/$(printf '%03d' "$n")-$(basename "$f" .aar)
    mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then extract "$d/classes.jar" "$dest"; fi
    for j in "$d"/libs/*.jar; do
      if [ -e "$j" ]; then extract "$j" "$dest"; fi
    done
    echo "$d" >> "$OUT/aar/$scope.dirs"
  done < "$OUT/aar/$scope.lst"
done
touch "$OUT/classes/.aar-classes"

# 2. app resources: aapt1 knows no res/navigation, so those files go to res/xml
#    (@navigation/x -> @xml/x in the copies; R.navigation.x is added below as an alias of R.xml.x)
rm -rf "$OUT/res-app"
cp -r "$RES" "$OUT/res-app"
navnames=()
for navdir in "$OUT"/res-app/navigation*; do
  [ -d "$navdir" ] || continue
  x=$OUT/res-app/xml${navdir##*/navigation}
  mkdir -p "$x"
  for f in "$navdir"/*.xml; do
    navnames+=("$(basename "$f" .xml)")
    mv "$f" "$x"/
  done
  rmdir "$navdir"
done
grep -rlZ '@navigation/' "$OUT/res-app" | xargs -0 -r sed -i 's#@navigation/#@xml/#g'

# -S order: app first (wins), then the AARs in Maven's class path order
resargs=(-S "$OUT/res-app")
pkgs=()
if [ -f "$OUT/aar/main.dirs" ]; then
  while read -r d; do
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resargs+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done < "$OUT/aar/main.dirs"
fi
extra=$(IFS=:; echo "${pkgs[*]}")
assetargs=()
[ -d "$ASSETS" ] && assetargs=(-A "$ASSETS")

rm -rf "$GEN"
mkdir -p "$GEN"
cmd=("$AAPT" package -f -m --auto-add-overlay
  -M "$MANIFEST" -I "$FRAMEWORK"
  "${resargs[@]}" "${assetargs[@]}"
  -J "$GEN" ${extra:+--extra-packages "$extra"}
  -F "$OUT/resources.ap_")
printf '%q ' "${cmd[@]}" > "$OUT/aapt-command.txt"
"${cmd[@]}"

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
RJAVA=$GEN/${APP_PKG//.//}/R.java
if [ ${#navnames[@]} -gt 0 ]; then
  {
    echo "    public static final class navigation {"
    for name in "${navnames[@]}"; do echo "        public static final int $name = xml.$name;"; done
    echo "    }"
  } > "$OUT/R-navigation.txt"
  last=$(grep -n '^}' "$RJAVA" | tail -1 | cut -d: -f1)
  sed -i "$((last - 1))r $OUT/R-navigation.txt" "$RJAVA"
fi

# 3. Robolectric's binary-resources config, on the test class path
mkdir -p "$OUT/test-classes/com/android/tools" "$OUT/assets-empty"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$OUT/resources.ap_
android_merged_manifest=$MANIFEST
android_merged_assets=$( [ -d "$ASSETS" ] && echo "$ASSETS" || echo "$OUT/assets-empty")
android_custom_package=$APP_PKG
PROPS

touch "$STAMP"
