#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes onto the class paths, res/ into the resource build),
# then compiles the app's resources with Debian's aapt into R.java and target/resources.ap_.
set -e
cd "$(dirname "$0")/target"
res="" packages="me.gallery"
for aar in aar/*.aar; do
  dir=aar-x/$(basename "$aar" .aar)
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d classes -x 'META-INF/*'
  if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
for aar in aar-test/*.aar; do
  unzip -p "$aar" classes.jar > test.jar && unzip -qo test.jar -d test-classes -x 'META-INF/*'
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
  --extra-packages "$packages" -F resources.ap_
