#!/usr/bin/env bash
# Unpacks every AAR dependency, puts its classes on the class path, and builds the resource
# package and the R classes of the app and of every library with Debian's aapt (v1).
# The ids are not constants, so classes compiled earlier never keep ids of an older build.
# Usage: resources.sh FRAMEWORK_RES_APK DEPENDENCY...
set -euo pipefail
framework=$1; shift
rm -rf target/aar target/gen
mkdir -p target/aar target/gen target/classes src/main/assets
res=() packages=()
for dep in "$@"; do
    [[ $dep == *.aar ]] || continue
    dir=target/aar/$(basename "$dep" .aar)
    unzip -qo "$dep" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 reads none of these aapt2-only forms
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
            -e 's/<id name=/<item type="id" name=/g' \
            -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --non-constant-id --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res[@]}" -A src/main/assets -J target/gen -F target/resources.ap_ \
    --extra-packages "$extra"
