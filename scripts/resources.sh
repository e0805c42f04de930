#!/usr/bin/env bash
# Unpacks the AARs (classes onto the class path, resources into one aapt call), makes the R classes
# and the resources apk that Robolectric reads, and the class path file target/cp.txt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
res=() pkgs=()
for a in $T/aar-files/*.aar $T/aar-test-files/*.aar; do
    n=$(basename "$a" .aar)
    out=$T/classes
    if [[ $a == $T/aar-test-files/* ]]; then
        [ -f $T/aar-files/$n.aar ] && continue
        out=$T/test-classes
    fi
    d=$T/aar/$n
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $out
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [ $out = $T/classes ]; then
        # newer AARs declare ids as <id name=".."/>, which this aapt rejects
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I $FRAMEWORK --extra-packages "$extra" \
    -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.syvodor.luckfind
PROPS
echo "$(cat $T/jars.txt):$PWD/$T/classes" > $T/cp.txt
