#!/usr/bin/env bash
# Links the app's resources with Debian's aapt, since Maven has no Android build.
# Run by the pom (antrun, generate-sources) after the AARs were copied to target/aar and
# target/aar-test. It unpacks each AAR, links src/main/res with the AARs' res against
# framework-res.apk into target/resources.ap_ and the R classes, puts the AARs' classes on
# the class path (target/classes, target/test-classes) and tells Robolectric where all is.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1: folder of per-artifact subfolders, $2: where their classes go
    mkdir -p "$2"
    for aar in "$1"/*/*.aar; do
        dir=$(dirname "$aar")
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/*'; fi
        done
    done
}
unpack $T/aar $T/classes
unpack $T/aar-test $T/test-classes

# aapt (Android 10) knows neither aapt2's <id name="x"/> nor the API 31 attribute android:lStar.
sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
       -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
       $T/aar/*/res/values*/*.xml

res_args=(-S src/main/res)
packages=()
for dir in $T/aar/*/; do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
    -I $FRAMEWORK "${res_args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=jp.welmelin.solitaire
PROPS
