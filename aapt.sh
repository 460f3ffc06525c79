#!/bin/bash
# Unpacks the AAR dependencies, links their resources with the app's through aapt, and lays out their classes.
set -e
T=target
S=""; P=""
for f in $T/aar/*.aar; do
  d=$T/aar/$(basename $f .aar); mkdir -p $d; (cd $d && unzip -q -o ../$(basename $f))
  [ -d $d/res ] && S="$S -S $d/res"
  P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
  [ -f $d/classes.jar ] && (mkdir -p $T/classes && cd $T/classes && unzip -q -o ../aar/$(basename $d)/classes.jar -x 'META-INF/*' 2>/dev/null || true)
done
mkdir -p $T/generated-sources/r $T/classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res $S -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages ${P#:}
cat > $T/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.mitavan.speedtestsmarts
P
