#!/usr/bin/env bash
# Android steps of the Maven build (called by maven-antrun-plugin; Maven cannot use AARs itself).
#   android.sh unpack TARGET   each copied AAR's classes into TARGET/classes; the androidx.lifecycle and
#                              androidx.arch.core classes into TARGET/aar/arch-androidx.jar for jarjar
#   android.sh aapt TARGET     the renamed android.arch classes into TARGET/classes, then R classes and
#                              TARGET/resources.ap_ from the app's and the AARs' resources
#   android.sh test TARGET     the test AARs' classes into TARGET/test-classes
set -euo pipefail
step=$1 target=$(cd "$2" && pwd) aar=$2/aar
aar=$(cd "$aar" && pwd)

# unpack ZIP DIR: extracts ZIP into DIR
unpack() { mkdir -p "$2"; (cd "$2" && jar xf "$1"); }

# classes_of DIR OUT: the classes.jar and libs/*.jar of every AAR unpacked below DIR into OUT
classes_of() {
    for jar in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
        [ -f "$jar" ] && unpack "$jar" "$2"
    done
    rm -rf "$2/META-INF"
}

case $step in
unpack)
    for f in "$aar"/main/*/*.aar; do
        unpack "$f" "$aar/unpacked/$(basename "$f" .aar)"
    done
    classes_of "$aar/unpacked" "$target/classes"
    rm -rf "$aar/arch-classes"
    for f in "$aar"/arch/*; do
        case $f in
            *.aar) unpack "$f" "$aar/arch-unpacked/$(basename "$f" .aar)" ;;
            *.jar) unpack "$f" "$aar/arch-classes" ;;
        esac
    done
    classes_of "$aar/arch-unpacked" "$aar/arch-classes"
    (cd "$aar/arch-classes" && jar cf "$aar/arch-androidx.jar" .)
    ;;
aapt)
    unpack "$aar/arch-renamed.jar" "$target/classes"
    rm -rf "$target/classes/META-INF"
    res=() packages=()
    for d in "$aar"/unpacked/*/; do
        [ -d "$d/res" ] && res+=(-S "$d/res")
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        [ -n "$p" ] && packages+=("$p")
    done
    mkdir -p "$target/generated-sources/r"
    assets=()
    [ -d src/main/assets ] && assets=(-A src/main/assets)
    aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
        -S src/main/res "${res[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
        -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
    ;;
test)
    for f in "$aar"/test/*/*.aar; do
        [ -f "$f" ] && unpack "$f" "$aar/test-unpacked/$(basename "$f" .aar)"
    done
    [ -d "$aar/test-unpacked" ] && classes_of "$aar/test-unpacked" "$target/test-classes"
    ;;
esac
