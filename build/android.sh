#!/usr/bin/env bash
# Android part of the Maven build (run in generate-sources): unpacks the support library AARs,
# puts their classes on the compile and test class paths, and runs Debian's aapt over the app's
# resources and theirs. aapt writes R for the app and for every library package, and the resource
# APK that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
mkdir -p "$aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

# The folder of an AAR is named by its groupId, artifactId and version (its repository path).
folder() { echo "$aars/$(dirname "$1" | sed 's#.*/repository/##; s#/#_#g')"; }

unpack() { # $1: class path file of AARs, $2: classes folder, $3: AARs to leave out
    local aar dir
    for aar in $(tr ':' ' ' < "$1"); do
        case " $3 " in *" $aar "*) continue ;; esac
        dir=$(folder "$aar")
        [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            # unzip says 11 where a jar holds nothing but META-INF
            [ ! -f "$jar" ] || unzip -qqo "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]
        done
    done
}

app_aars=$(tr ':' ' ' < "$target/aars-app.txt")
unpack "$target/aars-app.txt" "$target/classes" ""
unpack "$target/aars-test.txt" "$target/test-classes" "$app_aars"

res=(-S "$base/src/main/res")
packages=()
for aar in $app_aars; do
    dir=$(folder "$aar")
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.velnoza.schoolonline
PROPS
