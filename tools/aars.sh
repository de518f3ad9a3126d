#!/bin/bash
# Unpacks the AARs that Maven copied into target/aars, puts their classes into target/classes and
# makes the R classes of the app, its extra packages and every AAR with aapt.
set -e
cd "$(dirname "$0")/.."
aars=target/aars
mkdir -p target/classes target/generated-sources/r
res=""
pkgs="com.zenvolio.app:com.zenvolio.core:com.yalantis.ucrop"
for a in $aars/*.aar; do
    d=${a%.aar}
    rm -rf "$d"; mkdir "$d"
    unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d target/classes; fi
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$pkgs"
