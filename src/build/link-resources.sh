#!/usr/bin/env bash
# Links src/main/res with the resources of every AAR into target/resources.ap_ (the resource
# package Robolectric loads), writes the libraries' R classes, and puts the AARs' classes on the
# compile and test class paths. Run by Maven in generate-sources, after copy-dependencies.
set -euo pipefail
cd "$(dirname "$0")/../.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar/unpacked" "$T/generated-sources/r" "$T/lstar"
mkdir -p "$T/aar/unpacked" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools" "$T/lstar/res/values"

# Unpacks one AAR and copies its classes (classes.jar and libs/*.jar) into a class folder.
unpack() {
  local dir="$T/aar/unpacked/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
  done
}

res_dirs=()
packages=()
for aar in "$T"/aar/main/*.aar; do
  unpack "$aar" "$T/classes"
  dir="$T/aar/unpacked/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ]; then
    # aapt 1 does not know <id name="x"/> in values files; this is the same declaration.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g' {} +
    res_dirs+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
for aar in "$T"/aar/test/*.aar; do
  unpack "$aar" "$T/test-classes"
done

# core >= 1.7 uses android:attr/lStar (API 31), which the API 29 framework-res lacks: a stub
# package holding only that attribute, at its real id, is given to aapt beside framework-res.
cat > "$T/lstar/AndroidManifest.xml" <<'EOF'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
EOF
cat > "$T/lstar/res/values/lstar.xml" <<'EOF'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
EOF
aapt package -f -x -M "$T/lstar/AndroidManifest.xml" -S "$T/lstar/res" -F "$T/lstar/lstar.apk"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
set +o pipefail
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" -I "$T/lstar/lstar.apk" \
  -S src/main/res "${res_dirs[@]}" -F "$T/resources.ap_" -J "$T/generated-sources/r" \
  --output-text-symbols "$T/aar" --extra-packages "$extra" 2>&1 | grep -v 'is beyond type entryCount'
status=${PIPESTATUS[0]}
set -o pipefail
[ "$status" -eq 0 ] || { echo "aapt failed" >&2; exit 1; }

# The given R.java is the app's R; every id it holds that the linked table has must match.
rm -f "$T/generated-sources/r/com/alroro/dinotv/R.java"
awk 'FNR == NR { if ($1 == "int") linked[$2 " " $3] = $4; next }
  / class [a-z]+ \{/ { type = $(NF - 1) }
  /static int/ { value = $6; sub(/;/, "", value); key = type " " $4
    if ((key in linked) && linked[key] != value) { print "R." type "." $4 " links as " linked[key] ", R.java has " value; bad = 1 } }
  END { exit bad }' "$T/aar/R.txt" src/main/java/com/alroro/dinotv/R.java

echo "android_resource_apk=$PWD/$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
