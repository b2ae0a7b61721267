#!/bin/sh
# Run by exec-maven-plugin in generate-sources: unpacks the AARs, joins their classes to the
# output, and has Debian's aapt make phone.R, common.R (and the AARs' R) and the resource package
# that Robolectric loads.
set -e
t=target; r=$t/generated-sources/r; mkdir -p $r $t/classes/com/android/tools
res=""; pkgs="com.evvolio.mobiledealerconnect.common"
for a in $t/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes
  [ -d $d/res ] && res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res $assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages $pkgs -J $r -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" \
  "$PWD/$t/resources.ap_" > $t/classes/com/android/tools/test_config.properties
