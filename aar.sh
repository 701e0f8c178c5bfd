#!/bin/bash
# AARs without Gradle: classes.jar -> target/classes, res -> R classes + target/app.apk for Robolectric.
set -e
T=target/aar; [ -f $T/done ] && [ -z "$(find aar.sh src/main/res src/main/AndroidManifest.xml -newer $T/done)" ] && exit 0
mkdir -p $T/x target/r target/classes
C=androidx.compose; L=androidx.lifecycle:lifecycle
AARS=($C.runtime:runtime{,-annotation,-retain,-saveable}-android:1.12.1 $C.runtime:runtime-livedata:1.12.1
  $C.ui:ui{,-geometry,-graphics,-text,-unit,-util}-android:1.12.1 $C.foundation:foundation{,-layout}-android:1.12.1
  $C.material:material{,-ripple}-android:1.12.1 $C.animation:animation{,-core}-android:1.12.1
  $L-{runtime,runtime-compose,viewmodel,viewmodel-savedstate}-android:2.9.2 $L-livedata{,-core}:2.9.2
  androidx.savedstate:savedstate{,-compose}-android:1.3.2 androidx.activity:activity:1.10.1 androidx.fragment:fragment:1.8.9
  androidx.core:core{,-ktx}:1.16.0 androidx.core:core-viewtree:1.0.0 androidx.annotation:annotation-experimental:1.4.1
  androidx.arch.core:core-runtime:2.2.0 androidx.{autofill:autofill,interpolator:interpolator,loader:loader}:1.0.0
  androidx.customview:customview{,-poolingcontainer}:1.0.0 androidx.emoji2:emoji2:1.4.0 androidx.startup:startup-runtime:1.1.1
  androidx.graphics:graphics-path:1.0.1 androidx.versionedparcelable:versionedparcelable:1.1.1 androidx.tracing:tracing:1.2.0
  androidx.paging:paging-{common,compose}-android:3.5.0 io.sentry:sentry-android-core:8.64.0 androidx.test:monitor:1.8.0)
{ echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>aars</artifactId><version>1</version><dependencies>'
  for c in "${AARS[@]}"; do IFS=: read g a v <<<"$c"
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  done; echo '</dependencies></project>'; } > $T/pom.xml
mvn -q -B -f $T/pom.xml org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies -DoutputDirectory=lib
RES=(); PKGS=()
for f in $T/lib/*.aar; do d=$T/x/$(basename $f .aar); rm -rf $d; unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d target/classes; done
  if [ -d $d/res ]; then RES+=(-S $d/res); PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)); fi
done
# Android 10's aapt knows no android:lStar (API 31) and no <id name=../>
grep -rlE 'android:lStar|<id ' $T/x/*/res | xargs -r sed -i -E 's/android:lStar="[^"]*"//g; /<attr name="android:lStar"/d; s/<id name=/<item type="id" name=/g'
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J target/r -F target/app.apk
# core's ColorStateListItem_android_lStar went with that attr: alias it to app:lStar
sed -i -E 's/(public static final int ColorStateListItem_lStar)( = [0-9]+;)/\1\2 public static final int ColorStateListItem_android_lStar\2/' $(find target/r -name R.java)
javac -nowarn -d target/classes $(find target/r -name '*.java')
mkdir -p target/classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/target/app.apk" > target/classes/com/android/tools/test_config.properties
touch $T/done
