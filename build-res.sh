#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar: their classes go on the class path (target/classes),
# their res/ to aapt after the app's. aapt makes R and the resources apk that Robolectric reads.
set -e
cd "$(dirname "$0")/target"
mkdir -p classes generated-sources/r test-classes/com/android/tools
res=(-S ../src/main/res)
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d classes; fi
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
    -J generated-sources/r -F resources.apk
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=param.com.dps\n' \
    "$(cd .. && pwd)/src/main/AndroidManifest.xml" "$PWD/resources.apk" > test-classes/com/android/tools/test_config.properties
