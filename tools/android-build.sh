#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources):
# unpacks the AARs and the PullToRefresh apklib that maven-dependency-plugin copied to target/aar,
# puts their classes on the class path, makes R with Debian's aapt and packs the resources that
# Robolectric loads, and writes Robolectric's test configuration.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/test-libs" "$T/generated-sources/r" "$T/generated-sources/apklib" "$T/aar-unpacked"

res_args=(-S src/main/res)
packages=elmero.uiframe
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-unpacked/$name
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    case $name in
      androidx.test.*) dest=$T/test-libs ;;
      *) dest=$T/classes ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qo "$jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]
    done
  fi
  case $name in androidx.test.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages=$packages:$pkg
  fi
done

apklib=$T/aar-unpacked/pulltorefresh
if [ ! -d "$apklib" ]; then
  unzip -qo "$T"/aar/com.github.chrisbanes.pulltorefresh.library.apklib -d "$apklib"
  cp -r "$apklib"/src/* "$T/generated-sources/apklib/"
fi
res_args+=(-S "$apklib/res")
packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$apklib/AndroidManifest.xml" | head -1)

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$packages"

# The VR player opens assets/root/dlg_circle.xml with openXmlResourceParser, which reads compiled XML:
# aapt compiles it as a layout, and that replaces the plain copy that -A packed.
x=$T/assets-xml
rm -rf "$x" && mkdir -p "$x/res/layout" "$x/assets/root"
cp src/main/assets/root/dlg_circle.xml "$x/res/layout/"
echo '<manifest package="com.telsadex.hexinlvxing"/>' > "$x/AndroidManifest.xml"
aapt package -f -M "$x/AndroidManifest.xml" -S "$x/res" -I "$FRAMEWORK" -F "$x/compiled.ap_"
unzip -p "$x/compiled.ap_" res/layout/dlg_circle.xml > "$x/assets/root/dlg_circle.xml"
(cd "$x" && zip -q "$T/resources.ap_" assets/root/dlg_circle.xml)

# Code inlines R's constants: when R changes, drop the classes compiled from this project's sources so
# that Maven compiles them again.
sum=$(find "$T/generated-sources/r" -name R.java | sort | xargs cat | md5sum | cut -d' ' -f1)
if [ "$(cat "$T/r.md5" 2>/dev/null)" != "$sum" ]; then
  for pair in "src/main/java:classes" "stubs/java:classes" "$T/generated-sources/apklib:classes" \
      "src/test/java:test-classes" "stubs/server:test-classes"; do
    [ -d "${pair%%:*}" ] || continue
    (cd "${pair%%:*}" && find . -name '*.java' | sed 's/\.java$//') | while read -r c; do
      rm -f "$T/${pair##*:}/$c.class" "$T/${pair##*:}/$c"\$*.class
    done
  done
  echo "$sum" > "$T/r.md5"
fi

# R classes are constants only: compile them here, so that the first commit's R.java listing can stay
# out of the Maven compile.
rm -rf "$T/classes/com/telsadex/hexinlvxing/R.class" "$T/classes/com/telsadex/hexinlvxing/R\$"*.class
javac -nowarn -source 8 -target 8 -encoding UTF-8 -d "$T/classes" $(find "$T/generated-sources/r" -name R.java) 2>&1 \
  | grep -v 'bootstrap class path\|^warning\|^1 warning' || true

# Robolectric without Gradle: the manifest, the packed resources and the package.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.telsadex.hexinlvxing
PROPS

# android-all carries Android's own org.apache.http classes, which would shadow httpclient 4.5 in
# Robolectric's sandbox: hand Robolectric a copy without them.
if [ ! -f "$T/android-all-nohttp.jar" ]; then
  cp "$T/android-all.jar" "$T/android-all-nohttp.jar"
  zip -qd "$T/android-all-nohttp.jar" 'org/apache/http/*'
fi
echo "org.robolectric\\:android-all\\:15-robolectric-14663667-2=$T/android-all-nohttp.jar" \
  > "$T/test-classes/robolectric-deps.properties"

# Key pair for the backend stand-in's https, with every host name of stubs/hosts as a SAN.
if [ ! -f "$T/stub-server.p12" ] && [ -f stubs/hosts ]; then
  san=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf "dns:%s,", $i}' stubs/hosts | sed 's/,$//')
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext "SAN=$san" -storetype PKCS12 -keystore "$T/stub-server.p12" -storepass changeit \
    -keypass changeit -noprompt >/dev/null 2>&1
fi
