#!/usr/bin/env bash
# Does the Android build tools' part: unpacks the .aar libraries that Maven copied into
# target/aar (classes into target/classes, Robolectric's own into target/test-classes), then runs
# Debian's aapt over the app's resources and the libraries' ones, giving R.java for the app and
# each library, and target/resources.ap_ for Robolectric.
set -eu
cd "$(dirname "$0")/.."
mkdir -p target/classes target/test-classes target/generated-sources/r
libraries=() packages=()
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    case $aar in
        */androidx.test.*) unzip -q -o "$dir/classes.jar" -d target/test-classes; continue ;;
    esac
    unzip -q -o "$dir/classes.jar" -d target/classes
    if [ -d "$dir/res" ]; then libraries+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
aapt package -f -m --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r \
    -M src/main/AndroidManifest.xml -S src/main/res "${libraries[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F target/resources.ap_
