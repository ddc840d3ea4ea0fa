#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (exec-maven-plugin), after maven-dependency-plugin has
# written the resolved AAR files (direct and transitive) to target/aar/main.list and test.list.
#   1. unpacks each AAR into target/aar/{main,test}/<last group segment>.<artifactId>-<version>/
#   2. unzips every classes.jar (and libs/*.jar) into target/classes (test-only AARs: into
#      target/test-classes): that is how AAR classes get onto javac's and surefire's class path
#   3. aapt1 links the app's res/ and every library's res/ against Android 10 framework-res into
#      target/resources.ap_ (read by Robolectric in binary resources mode) and writes R.java for the
#      app package and for every library package that has resources, to target/generated-sources/r
#   4. renames the support-library names in SmartRefreshLayout's classes to androidx (tools/Jetify.java)
#   5. writes R2 (a copy of R) for the packages whose code reads R2
# Usage: android-prepare.sh <basedir> <build dir> <framework-res.apk>
set -euo pipefail
base=$1 target=$2 framework=$3
aar=$target/aar gen=$target/generated-sources/r apk=$target/resources.ap_

for tool in unzip aapt; do
  command -v "$tool" >/dev/null || { echo "$tool not found: apt-get install -y unzip aapt android-framework-res" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

# <list file> <unpack root> <classes dir>
unpack() {
  local list=$1 root=$2 classes=$3 files=() f name d jar
  # start clean, so no class of an AAR version used before is left behind
  # (javac and the resources plugin fill target/classes again later in the build)
  rm -rf "$root" "$classes"; mkdir -p "$root" "$classes"
  [ -s "$list" ] && { IFS=: read -r -a files < "$list" || true; }   # the list ends without a newline
  for f in "${files[@]}"; do
    # <repo>/<group path>/<artifactId>/<version>/<artifactId>-<version>.aar
    name=$(basename "$(dirname "$(dirname "$(dirname "$f")")")").$(basename "$f" .aar)
    d=$root/$name
    unzip -q -o "$f" -d "$d"
    # aapt1 knows <item type="id" name="x"/> but not the <id name="x"/> form that newer AARs use
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec \
        sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    fi
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
    done
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
}
unpack "$aar/main.list" "$aar/main" "$target/classes"
unpack "$aar/test.list" "$aar/test" "$target/test-classes"

# SmartRefreshLayout 2.x names the old support library's classes: rename them to androidx's
java -cp "$target/tools/*" "$base/tools/Jetify.java" "$target/classes" com/scwang

# aapt1: with several -S the leftmost definition of a resource wins, so the app's res/ goes first;
# --auto-add-overlay lets the library dirs add the resources the app doesn't define.
args=(package -f --auto-add-overlay
      -M "$base/src/main/AndroidManifest.xml"
      -I "$framework"
      -S "$base/src/main/res")
# the app's own code reads R from these packages besides the manifest's
pkgs=(com.zalveto.account com.zalveto.ad com.zalveto.baseview com.zalveto.core com.zalveto.framework.common
      com.zalveto.home com.zalveto.person com.zalveto.runtime com.zalveto.search com.zalveto.shop com.zalveto.timer)
for d in "$aar"/main/*/; do
  d=${d%/}
  # material is here for its classes alone (SmartRefreshLayout checks for AppBarLayout); its res/
  # names other libraries' resources that the app doesn't use
  case $d in */material.material-*) continue ;; esac
  if [ -d "$d/res" ]; then args+=(-S "$d/res"); fi
  # a library whose R.txt lists resources reads <its package>.R at run time: generate that class
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
# aapt1 takes one -A only (none of the AARs used here ships assets/)
if [ -d "$base/src/main/assets" ]; then args+=(-A "$base/src/main/assets"); fi
if [ ${#pkgs[@]} -gt 0 ]; then
  args+=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)")
fi

rm -rf "$gen" "$target/generated-sources/butterknife"; mkdir -p "$gen"
aapt "${args[@]}" -m -J "$gen" -F "$apk"

# ButterKnife's library form reads R2: a copy of that package's R (the app's ids are final constants)
for pkg in com.zalveto.account com.zalveto.home com.zalveto.person com.zalveto.shop com.zalveto.timer; do
  dir=$gen/${pkg//.//}
  sed 's/\bclass R\b/class R2/' "$dir/R.java" > "$dir/R2.java"
done
