# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes, and aapt
# compiles their res with src/main/res into target/res.ap_ and the libraries' R classes.
set -e
cd target
mkdir -p x gen
for a in aar/*.aar; do
  d=x/$(basename "$a" .aar)
  rm -rf "$d" && unzip -qo "$a" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'
  # aapt2's <id name="x"/> is aapt1's <item type="id" name="x"/>
  [ ! -d "$d/res/values" ] || sed -i 's/<id name=/<item type="id" name=/' "$d"/res/values/*.xml
  [ ! -d "$d/res" ] || res="$res -S $d/res"
done
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' x/*/AndroidManifest.xml | grep -vx androidx.appcompat | paste -sd:)
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res -J gen \
  --custom-package androidx.appcompat --extra-packages "$packages" -F res.ap_
