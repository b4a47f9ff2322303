#!/bin/sh
# Called by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin has copied
# every AAR dependency to target/aar. It
#  1. unpacks each AAR and puts its classes.jar contents into target/classes (Maven puts no AAR
#     on a class path, so this is how they reach kotlinc and the test class path),
#  2. compiles src/main/res plus the AARs' res with aapt (v1) into target/resources.ap_ and
#     generates R.java for the app and for every library that has resources,
#  3. writes the app's BuildConfig.java (a debug build, no flavour) and compiles it and those R.java
#     into target/classes,
#  4. writes com/android/tools/test_config.properties so that Robolectric finds the manifest
#     and the resources apk.
# Needs: aapt and android-framework-res (apt-get install aapt android-framework-res).
set -eu
BASE=$(cd "$(dirname "$0")/.." && pwd)
T=$BASE/target
JBIN=${JAVA_HOME:+$JAVA_HOME/bin/}
MANIFEST=$BASE/src/main/AndroidManifest.xml
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n 1)

mkdir -p "$T/classes" "$T/test-classes/com/android/tools"
rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
RES="-S $BASE/src/main/res"
EXTRA=
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && mkdir -p "$d"
  (cd "$d" && "${JBIN}jar" xf "$aar" classes.jar res AndroidManifest.xml)
  if [ -f "$d/classes.jar" ]; then (cd "$T/classes" && "${JBIN}jar" xf "$d/classes.jar"); fi
  if [ -n "$(find "$d/res" -type f 2>/dev/null | head -n 1)" ]; then
    EXTRA="$EXTRA:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    case ${d##*/} in
      # AndroidX res (brought by Firebase) redefine support-lib 28 attrs with other formats, which
      # aapt rejects; their R classes are still generated, from the support-lib resources.
      androidx.*) ;;
      *) RES="$RES -S $d/res" ;;
    esac
  fi
done
rm -f "$T/classes/META-INF/MANIFEST.MF"

# shellcheck disable=SC2086 # RES is a list of options
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK" $RES \
  ${EXTRA:+--extra-packages "${EXTRA#:}"} -J "$T/generated-sources/r" -F "$T/resources.ap_"

mkdir -p "$T/generated-sources/r/$(echo "$PKG" | tr . /)"
cat > "$T/generated-sources/r/$(echo "$PKG" | tr . /)/BuildConfig.java" <<JAVA
package $PKG;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "$PKG";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 40;
    public static final String VERSION_NAME = "1.2.7";
}
JAVA

# shellcheck disable=SC2046
"${JBIN}javac" -nowarn -d "$T/classes" $(find "$T/generated-sources/r" -name R.java -o -name BuildConfig.java)

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
