#!/usr/bin/env bash
# Turns the unpacked AARs (target/aar) and src/main/res into what javac and Robolectric read:
# the AARs' classes (target/aar-classes, copied into target/classes), one resource package
# compiled by Debian's aapt with the R classes of the app and of every library package,
# and Robolectric's test_config.properties.
set -euo pipefail
base=${1:-.}
cd "$base"
t=${2:-target}
mkdir -p "$t" && t=$(cd "$t" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/aar $t/aar-classes $t/aar-test-classes $t/generated-sources/r
mkdir -p $t/aar-classes $t/aar-test-classes $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
for f in $t/aar-files/*.aar; do
  mkdir -p $t/aar/"$(basename "$f" .aar)" && unzip -qo "$f" -d $t/aar/"$(basename "$f" .aar)"
done
pkgs=(com.dalmezo.core com.dalmezo.media com.dalmezo.video)
res=()
for aar in $t/aar/*/; do
  name=$(basename "$aar")
  dest=$t/aar-classes
  case "$name" in monitor-*|espresso-*) dest=$t/aar-test-classes ;; esac
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d $dest 2>/dev/null || [ $? -eq 11 ]; }
  done
  if [ -f "$aar"AndroidManifest.xml ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
  if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
    # Debian's aapt is the older one: it wants <item type="id"> for <id>, and no format on android: attrs
    find "$aar"res -name '*.xml' -path '*/values*' -exec perl -pi -e \
      's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g; s/(<attr name="android:[^"]*") format="[^"]*"/$1/g; $_="" if /<attr name="android:lStar"\/>/' {} +
    res+=(-S "$aar"res)
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$framework" -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
# android:lStar is newer than Debian's framework-res: the libraries read it as their own lStar
find $t/generated-sources/r -name R.java -exec perl -pi -e \
  's/^(\s*)public static final int (\w+)_lStar = (\w+);/$&\n$1public static final int $2_android_lStar = $3;/' {} +
cp -r $t/aar-classes/. $t/classes/
cp -r $t/aar-test-classes/. $t/test-classes/
root=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.dalmezo.aiclass
PROPS
