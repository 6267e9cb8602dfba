#!/usr/bin/env bash
# Unpacks each AAR that copy-dependencies left in $1: its classes.jar into $3 (the class path),
# its res/ to aapt, which writes R into $2 and the resource table Robolectric reads into $4/resources.ap_.
set -euo pipefail
aars=$1 gen=$2 classes=$3 target=$4
mkdir -p "$classes" "$gen" "$target/aar"
res=() pkgs=()
for f in "$aars"/*.aar; do
  d="$target/aar/$(basename "$f" .aar)"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; unzip -qo "$f" -d "$d"; touch "$d"; fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$classes" -x 'META-INF/*'
  case "$(basename "$f")" in com.android.support.*) continue;; esac   # their res/ clashes with androidx.core's
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ "$pkg" != androidx.core ] && pkgs+=("$pkg")   # androidx.core.R is the first commit's own
  fi
done
pkgs+=(android.support.compat)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$extra"
