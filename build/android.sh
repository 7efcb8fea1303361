#!/bin/bash
# Does the Android build's part that Maven has no plugin for: unpacks the AARs that
# maven-dependency-plugin copied (classes.jar onto the class path, res/ into aapt),
# runs Debian's aapt for R.java and the resource table, and writes Robolectric's test_config.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
# The project's classes of an earlier build go, or kapt takes them for what it has to write.
rm -rf $T/aar $T/generated-sources/r $T/classes/com/landetix
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
pkgs=(); resargs=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for f in $T/aars/$scope/*.aar; do
    [ -e "$f" ] || continue
    [ $scope = test ] && [ -e "$T/aars/main/$(basename "$f")" ] && continue
    d=$T/aar/$(basename "$f" .aar)
    mkdir -p "$d"; unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && { unzip -qo "$j" -d $out -x 'META-INF/MANIFEST.MF' 2>/dev/null || true; }; done
    [ $scope = test ] && continue
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
    # aapt 1 and the API 29 framework read only the plain resources: drop what needs newer ones.
    if [ -d "$d/res" ]; then
      find "$d/res" -maxdepth 1 -type d \( -name '*-v3[0-9]*' -o -name '*-v[4-9][0-9]*' \) -exec rm -rf {} +
      # aapt 1 knows ids only as <item type="id">.
      find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' {} +
      sed -i '/<attr name="android:lStar"\/>/d' "$d"/res/values/values.xml 2>/dev/null || true
      resargs+=(-S "$d/res")
    fi
  done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx com.landetix | paste -sd:)
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" \
  -I $FW -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
# R classes that the first commit holds stay as they are, with their ids.
for r in $(cd src/main/java && find . -name R.java); do rm -f "$T/generated-sources/r/$r"; done
# kapt writes Dagger's factories and Room's DAOs anew: it reads the sources without the ones that
# the first commit holds, so that no class exists twice there; drop-regenerated.sh keeps those.
rm -rf $T/kapt-src; cp -r src/main/java $T/kapt-src
find $T/kapt-src \( -name '*Factory.java' ! -name '*_AssistedFactory.java' -o -name '*_Impl.java' -o -name '*_MembersInjector.java' \) -delete
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.landetix
P
