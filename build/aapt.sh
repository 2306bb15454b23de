#!/usr/bin/env bash
# Unpacks each AAR (classes into the class folder, res and manifest beside the AAR), then runs Debian's
# aapt once over the app's res and the support library and play-services base/basement res: writes R for
# the app package and each library package, and the resource apk Robolectric loads.
# Usage: aapt.sh AAR_DIR CLASSES_DIR R_DIR RESOURCE_APK FRAMEWORK_RES_APK
set -euo pipefail
aars=$1 classes=$2 rdir=$3 apk=$4 framework=$5
here=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$classes"
find "$aars" -name '*.aar' | while read -r aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    # unzip exits 11 where a named entry is absent (an AAR without res, a jar without META-INF).
    unzip -oq "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" || [ $? -eq 11 ]
    unzip -oq "$dir/classes.jar" -x 'META-INF/*' -d "$classes" || [ $? -eq 11 ]
  fi
done
args=() packages=()
for lib in "$aars"/com/android/support/*/*/*/ "$aars"/com/google/android/gms/play-services-base/*/*/ \
           "$aars"/com/google/android/gms/play-services-basement/*/*/; do
  [ -d "$lib/res" ] || continue
  args+=(-S "$lib/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$here/src/main/AndroidManifest.xml" -S "$here/src/main/res" "${args[@]}" \
  -A "$here/src/main/assets" -I "$framework" -J "$rdir" -F "$apk"
