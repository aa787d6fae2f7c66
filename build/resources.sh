#!/usr/bin/env bash
# Android resources, with Debian's aapt (v1) against its framework-res.apk (API 29):
# - the app's src/main/res and every AAR's res/ packaged with the manifest into <build>/resources.ap_
#   (and, with a test copy of the manifest that also declares androidx.activity.ComponentActivity for
#   Compose's test rule, into <build>/resources-test.ap_);
# - the R classes of the libraries whose classes read them, into <build>/generated-r (the app's own
#   R.java files are kept in src/main/java, their ids pinned by res/values/public.xml);
# - com/android/tools/test_config.properties on the test class path, which points Robolectric at them.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
stamp="$target/resources.stamp"
config="$target/test-classes/com/android/tools/test_config.properties"
if [ -f "$stamp" ] && [ -f "$config" ] && [ -z "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" \
    "$base/build/resources.sh" "$target/aar" -newer "$stamp" -print -quit)" ]; then
  exit 0
fi

# Each AAR's res/, with three changes that aapt v1 needs: <id name=".."/> written as an item; the
# androidx.core attribute android:lStar (API 31, unknown to API 29) made a local attribute of the
# same R field name; values-v31 and later left out (--max-res-version 30).
libs="$target/aar-res"
rm -rf "$libs"; mkdir -p "$libs"
sources=() packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -l "$aar" 'res/*' >/dev/null 2>&1 || continue
  unzip -q -o "$aar" 'res/*' AndroidManifest.xml -d "$libs/$name"
  find "$libs/$name/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
    -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
  sources+=(-S "$libs/$name/res")
  packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$libs/$name/AndroidManifest.xml" | head -1)")
done

# The library R packages that the unzipped classes read (a class reads "<pkg>/R$<type>").
read_packages=$(grep -rhoaE '[A-Za-z0-9_/]+/R\$[a-z]+' "$target/classes" --include='*.class' 2>/dev/null \
  | sed -E 's#/R\$[a-z]+$##; s#/#.#g' | sort -u)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -Fxf <(printf '%s\n' "$read_packages") | paste -sd: -)

common=(package -f --auto-add-overlay --max-res-version 30 -I "$framework" -S "$base/src/main/res" "${sources[@]}")

# The manifest as aapt compiles it: API 29 knows neither android:dataExtractionRules (API 31) nor the
# foreground service type microphone (API 30), so this copy leaves them out; nothing here reads them.
mkdir -p "$target/manifest" "$target/test-manifest"
sed -E -e 's#[[:space:]]*android:dataExtractionRules="[^"]*"##' -e 's#microphone\|##' \
  "$base/src/main/AndroidManifest.xml" > "$target/manifest/AndroidManifest.xml"
# The copy for tests also declares ComponentActivity, which Compose's test rule starts.
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="false" />\n    </application>#' \
  "$target/manifest/AndroidManifest.xml" > "$target/test-manifest/AndroidManifest.xml"

# The app's resources APK, and the library R classes (-m: one folder per package). The R of the
# throw-away --custom-package is deleted, so tj.stud.gapzan.R stays the committed one.
gen="$target/generated-r"
rm -rf "$gen"; mkdir -p "$gen"
aapt "${common[@]}" -M "$target/manifest/AndroidManifest.xml" -F "$target/resources.ap_" \
  -m -J "$gen" --custom-package gapzan.unused.r --extra-packages "$extra"
rm -rf "$gen/gapzan"
aapt "${common[@]}" -M "$target/test-manifest/AndroidManifest.xml" -F "$target/resources-test.ap_"

mkdir -p "$(dirname "$config")"
cat > "$config" <<EOF
android_resource_apk=$target/resources-test.ap_
android_merged_manifest=$target/test-manifest/AndroidManifest.xml
android_custom_package=tj.stud.gapzan
EOF
touch "$stamp"
