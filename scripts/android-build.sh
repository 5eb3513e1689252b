#!/usr/bin/env bash
# Android build step that Maven has no plugin for, run in generate-sources with the framework-res.apk
# to link against: unpacks each AAR dependency (its classes into target/classes, or into
# target/test-classes for AARs that only the tests bring), then links src/main/res with every AAR's
# res through aapt, giving R.java for the app and each library and target/resources.ap_ for Robolectric.
set -euo pipefail
framework=$1
t=target
rm -rf "$t/aars" "$t/generated-sources/r"
mkdir -p "$t/aars" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
main_aars=$(tr ':' '\n' < "$t/aars-main.txt")
resources=() packages=() i=0
for aar in $(tr ':' '\n' < "$t/aars-all.txt"); do
  i=$((i + 1))
  dir="$t/aars/$i"   # numbered: two AARs share the file name runtime-1.1.1.aar
  unzip -qo "$aar" -d "$dir"
  if grep -qxF "$aar" <<< "$main_aars"; then classes="$t/classes"; else classes="$t/test-classes"; fi
  [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
  [ ! -d "$dir/res" ] || resources+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
  -I "$framework" -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$t/resources.ap_"
