#!/usr/bin/env bash
# Android build steps that Maven has no plugin for; run by the pom in generate-sources.
# - unpacks the support-library and Calligraphy AARs (target/aars, copied there in initialize):
#   their classes into target/classes, the test AARs' classes into target/test-classes;
# - builds the bundled database and gathers the assets into target/assets;
# - runs Debian's aapt once: R.java for the app and every library package, and the resource apk
#   that Robolectric reads (target/resources.ap_);
# - writes target/hosts, which the tests' JVM uses to resolve the FTP host to this machine;
# - writes the Robolectric test config that points at the manifest and that apk.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk

command -v aapt >/dev/null && [ -f "$framework" ] || {
  echo "prepare.sh: aapt and $framework are needed (apt-get install aapt android-framework-res)" >&2
  exit 1
}

unpack() { # unpack <aar dir> <classes dir>
  local aar name dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    if [ ! -f "$dir/.done" ] || [ ! -f "$2/.aar-$name" ]; then
      rm -rf "$dir" && mkdir -p "$dir" "$2"
      unzip -qo "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/MANIFEST.MF'
      done
      touch "$dir/.done" "$2/.aar-$name"
    fi
  done
}
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes"

# assets: the committed ones plus the database built from its SQL
mkdir -p "$target/assets/databases"
cp -r "$base/src/main/assets/." "$target/assets/"
db=$target/assets/databases/masahef.sqlite
if [ ! -f "$db" ] || [ "$base/src/main/db/masahef.sql" -nt "$db" ] || [ "$base/tools/build_db.py" -nt "$db" ]; then
  python3 "$base/tools/build_db.py" "$db"
fi

# one aapt call: the app's resources first, then each library's
res_args=() packages=()
for dir in "$target"/aar/*; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$target/assets" -I "$framework" -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/resources.ap_"

# the FTP host literal of the code resolves to this machine (FTP_HOST_ADDRESS picks a loopback address)
printf "127.0.0.1 localhost\n%s files.example\n" "${FTP_HOST_ADDRESS:-127.0.0.1}" > "$target/hosts"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.mowahedin.masahef
EOF
