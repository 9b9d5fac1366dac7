#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml):
#  1. unpacks each aar that Maven copied into target/aars and target/test-aars and takes out its
#     classes.jar (and libs/*.jar), so that javac, kotlinc and Robolectric can use them;
#  2. runs Debian's aapt over src/main/res and the aars' res folders: it makes R for the app, for
#     the packages the code imports R from and for each aar's package, and packs the resources
#     into target/resources.ap_, the apk that Robolectric's binary resource mode reads, with the
#     app's assets (src/main/assets).
set -euo pipefail
target=${1:-target}
framework=${2:-/usr/share/android-framework-res/framework-res.apk}
app_packages="com.velravik.cloud:com.example.ossdemo"

extract() { # $1: folder of the aars, $2: classes folder
  mkdir -p "$2"
  for file in "$1"/*.aar; do
    [ -f "$file" ] || continue
    aar=${file%.aar}/
    rm -rf "$aar"
    unzip -qo "$file" -d "$aar"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
  rm -rf "$2/META-INF"
}
extract "$target/aars" "$target/classes"
extract "$target/test-aars" "$target/test-classes"

res_args=(-S src/main/res)
packages=$app_packages
for aar in "$target"/aars/*/; do
  if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
    res_args+=(-S "$aar"res)
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)
    if [ -n "$pkg" ]; then packages="$packages:$pkg"; fi
  fi
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -A src/main/assets \
  -I "$framework" \
  --extra-packages "$packages" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"

# Robolectric finds the app's manifest and packed resources through this file.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.zenlavex.yidongtwo
PROPS
