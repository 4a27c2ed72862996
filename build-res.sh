#!/usr/bin/env bash
# Compiles the app's res/ and assets/ with every AAR's res/ through Debian's aapt, writing R for
# the app package ($1) and each library package, and puts the AARs' classes on the class paths.
set -euo pipefail
pkg="$1"
cd "$(dirname "$0")"
t=target
rm -rf $t/aar-x $t/aar-test-x $t/generated-sources/r $t/ids
mkdir -p $t/aar-x $t/generated-sources/r $t/ids/values $t/classes $t/test-classes
res=(-S src/main/res)
packages=()
for kind in aar aar-test; do
  out=$t/classes; [ $kind = aar-test ] && out=$t/test-classes
  for f in $t/$kind/*.aar; do
    [ -e "$f" ] || continue
    [ $kind = aar-test ] && [ -e "$t/aar/$(basename "$f")" ] && continue
    d=$t/$kind-x/$(basename "$f" .aar)
    mkdir -p "$d"; (cd "$d" && jar xf "../../../$f")
    if [ -f "$d/classes.jar" ]; then (cd $out && jar xf "../../$d/classes.jar"); fi
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && (cd $out && jar xf "../../$j"); done
    if [ $kind = aar ] && [ -d "$d/res" ]; then
      for v in "$d"/res/values*/*.xml; do
        [ -e "$v" ] || continue
        sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g;
          s#(<attr name="android:[^"]*") format="[^"]*"#\1#g; s#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g;
          s#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' "$v"
      done
      res+=(-S "$d/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
rm -f $t/classes/META-INF/*.SF $t/classes/META-INF/*.RSA 2>/dev/null || true
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res $t/aar-x/*/res 2>/dev/null | sed 's#@+id/##' | sort -u |
    sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'
} > $t/ids/values/ids.xml
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  "${res[@]}" -S $t/ids -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --custom-package "$pkg" --extra-packages "$extra" -F $t/resources.ap_
