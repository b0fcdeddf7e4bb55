#!/bin/sh
# Unpacks each AAR that Maven copied to target/aar, puts its classes in target/classes, and makes
# R for the app and every library package with Debian's aapt (target/r, target/app.ap_).
set -e
cd target
mkdir -p classes r
S= P=
for f in aar/*.aar; do
    d=${f%.aar}
    rm -rf "$d"
    unzip -qo "$f" -d "$d"
    [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes
    if [ -d "$d/res" ]; then
        # aapt1 reads no <id name="…"/> shorthand.
        find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
        S="$S -S $d/res"
    fi
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
    -I /usr/share/android-framework-res/framework-res.apk -J r -F app.ap_ --extra-packages "${P#:}"
