#!/usr/bin/env bash
# Packages src/main/res, src/main/assets and the manifest into <build folder>/app.ap_ with Debian's aapt,
# keeping the numbers of the committed R.java: every R.java entry that the res tree defines gets
# a <public> line (ids are declared as items first, so aapt can see them). $1: the build folder,
# which also gets the test_config.properties that tells Robolectric where the package is.
set -euo pipefail
cd "$(dirname "$0")/.."
build=$(mkdir -p "${1:-target}" && cd "${1:-target}" && pwd)
R=src/main/java/com/privaria/remote/R.java
out=$build/res
rm -rf "$out" && mkdir -p "$out/values" && cp -r src/main/res/. "$out/"
defined() { # $1 type, $2 name
  case "$1" in
    anim|drawable|layout|raw|xml) ls src/main/res/"$1"*/"$2".* >/dev/null 2>&1 ;;
    array) grep -qsE "<(string-array|integer-array|array)[^>]* name=\"$2\"" src/main/res/values/*.xml ;;
    style) grep -qsE "<style[^>]* name=\"($2|${2//_/.})\"" src/main/res/values/*.xml ;;
    id) grep -rqsE "@\+id/$2\"|<item[^>]* type=\"id\"[^>]* name=\"$2\"" src/main/res ;;
    *) grep -qsE "<$1[^>]* name=\"$2\"" src/main/res/values/*.xml ;;
  esac
}
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  awk '/public static final class/ {t=$5} /public static final int/ {split($5, a, /[=;]/); print t, a[1], a[2]}' "$R" |
  while read -r type name id; do
    defined "$type" "$name" || continue
    [ "$type" = id ] && echo "  <item type=\"id\" name=\"$name\"/>"
    if [ "$type" = style ] && ! grep -qsE "<style[^>]* name=\"$name\"" src/main/res/values/*.xml; then name=${name//_/.}; fi
    echo "  <public type=\"$type\" name=\"$name\" id=\"$id\"/>"
  done
  echo '</resources>'
} > "$out/values/public.xml"
aapt package -f -M src/main/AndroidManifest.xml -S "$out" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F "$build/app.ap_"
conf=$build/test-classes/com/android/tools
mkdir -p "$conf"
printf '%s\n' "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" "android_merged_assets=$PWD/src/main/assets" \
  "android_resource_apk=$build/app.ap_" "android_custom_package=com.privaria.remote" > "$conf/test_config.properties"
