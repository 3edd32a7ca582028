#!/usr/bin/env bash
# Does what the Android Gradle plugin would: unpacks the AARs' classes onto the class paths, merges the
# resources of the app and its libraries with Debian's aapt into R classes and a resources apk for Robolectric.
# Args: <build dir> <local maven repository> <android-all version> [excluded source files, comma-separated]
set -euo pipefail
T=$1; M2=$2; ALL=$3; EXCL=${4:-}
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# Sources: src/main/java and the stand-ins in stubs/, less the files the build still leaves out.
rm -rf "$T/src" && mkdir -p "$T/src"
cp -r "$ROOT/src/main/java/." "$T/src/"
[ -d "$ROOT/stubs/src/main/java" ] && cp -r "$ROOT/stubs/src/main/java/." "$T/src/"
IFS=, read -ra GONE <<< "$EXCL"
for f in "${GONE[@]}"; do [ -n "$f" ] && rm -f "$T/src/$f"; done

unpack() { # <aar dir> <classes dir>
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    local stamp="$T/aar/unpacked/$(basename "$aar").$(basename "$2")"
    [ -f "$stamp" ] && continue
    local x="$T/aar/x/$(basename "$aar" .aar)"
    rm -rf "$x" && mkdir -p "$x" && unzip -qo "$aar" -d "$x"
    [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$2"
    for j in "$x"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$2"; done
    mkdir -p "$(dirname "$stamp")" && touch "$stamp"
  done
}
unpack "$T/aar/main" "$T/classes"
unpack "$T/aar/test" "$T/test-classes"

# Library resources: copies that aapt v1 reads (<id name=.../> becomes <item type="id" .../>).
RES_ARGS=(); PKGS=()
for x in "$T"/aar/x/*/; do
  case "$(basename "$x")" in *testing*) continue;; esac
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
  if [ -s "$x/R.txt" ] && [ -n "$pkg" ]; then PKGS+=("$pkg"); fi
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    c="$T/aar/res/$(basename "$x")"
    if [ ! -d "$c" ]; then
      mkdir -p "$c" && cp -r "$x/res/." "$c/"
      find "$c" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]+)"></id>#<item type="id" name="\1"/>#g' {} +
    fi
    RES_ARGS+=(-S "$c")
  fi
done

# Attributes newer than framework-res.apk (API 29), declared with their real ids in a second "android" package.
EXTRA="$T/aar/android-extra.apk"
if [ ! -f "$EXTRA" ]; then
  d="$T/aar/android-extra"; rm -rf "$d"; mkdir -p "$d/res/values"
  cat > "$d/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
  {
    echo '<resources>'
    while read -r name id; do
      echo "  <attr name=\"$name\" format=\"reference|string|integer|boolean|color|float|dimension|fraction|enum|flags\"/>"
      echo "  <public type=\"attr\" name=\"$name\" id=\"$id\"/>"
    done < "$ROOT/build/android-attrs.txt"
    # framework-res.apk knows no camera type yet (added in API 30).
    echo '  <attr name="foregroundServiceType"><flag name="location" value="0x8"/><flag name="camera" value="0x40"/></attr>'
    echo '  <public type="attr" name="foregroundServiceType" id="0x01010599"/>'
    echo '</resources>'
  } > "$d/res/values/attrs.xml"
  aapt package -f -x -M "$d/AndroidManifest.xml" -S "$d/res" -F "$EXTRA"
fi

mkdir -p "$T/generated-sources/r"
EXTRA_PKGS=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -v '^com.galdadex.telemetry$' | paste -sd: -)
ASSETS=(); [ -d "$ROOT/src/main/assets" ] && ASSETS=(-A "$ROOT/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$ROOT/src/main/AndroidManifest.xml" \
  -I "$EXTRA" -I "$FRAMEWORK" -S "$ROOT/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$EXTRA_PKGS" -F "$T/resources.ap_"
