#!/bin/bash
# Makes AARs usable without Gradle: classes.jar -> target/classes, res -> R classes + target/app.apk for Robolectric.
set -e
T=target/aar; [ -f $T/done ] && [ -z "$(find aar.sh src/main/res src/main/AndroidManifest.xml -newer $T/done)" ] && exit 0
mkdir -p $T/x target/r target/classes
AARS="androidx.compose.runtime:runtime-android:1.12.1 androidx.compose.runtime:runtime-annotation-android:1.12.1
androidx.compose.runtime:runtime-retain-android:1.12.1 androidx.compose.runtime:runtime-saveable-android:1.12.1
androidx.compose.ui:ui-android:1.12.1 androidx.compose.ui:ui-geometry-android:1.12.1 androidx.compose.ui:ui-graphics-android:1.12.1
androidx.compose.ui:ui-text-android:1.12.1 androidx.compose.ui:ui-unit-android:1.12.1 androidx.compose.ui:ui-util-android:1.12.1
androidx.compose.foundation:foundation-android:1.12.1 androidx.compose.foundation:foundation-layout-android:1.12.1
androidx.compose.material:material-android:1.12.1 androidx.compose.material:material-ripple-android:1.12.1
androidx.compose.animation:animation-android:1.12.1 androidx.compose.animation:animation-core-android:1.12.1
androidx.lifecycle:lifecycle-runtime-android:2.9.2 androidx.lifecycle:lifecycle-runtime-compose-android:2.9.2
androidx.lifecycle:lifecycle-runtime-ktx-android:2.9.2 androidx.lifecycle:lifecycle-viewmodel-android:2.9.2
androidx.lifecycle:lifecycle-viewmodel-savedstate-android:2.9.2 androidx.lifecycle:lifecycle-livedata-core:2.9.2
androidx.lifecycle:lifecycle-livedata:2.9.2 androidx.lifecycle:lifecycle-process:2.9.2
androidx.savedstate:savedstate-android:1.3.2 androidx.savedstate:savedstate-compose-android:1.3.2
androidx.activity:activity:1.10.1 androidx.fragment:fragment:1.8.9 androidx.core:core:1.16.0 androidx.core:core-ktx:1.16.0 androidx.core:core-viewtree:1.0.0
androidx.annotation:annotation-experimental:1.4.1 androidx.arch.core:core-runtime:2.2.0 androidx.autofill:autofill:1.0.0
androidx.customview:customview:1.0.0 androidx.customview:customview-poolingcontainer:1.0.0 androidx.emoji2:emoji2:1.4.0
androidx.startup:startup-runtime:1.1.1 androidx.graphics:graphics-path:1.0.1 androidx.interpolator:interpolator:1.0.0
androidx.loader:loader:1.0.0 androidx.viewpager:viewpager:1.0.0 androidx.versionedparcelable:versionedparcelable:1.1.1
androidx.tracing:tracing:1.2.0 androidx.window:window:1.5.0 androidx.paging:paging-common-android:3.5.0
androidx.paging:paging-compose-android:3.5.0 androidx.compose.runtime:runtime-livedata:1.12.1 io.sentry:sentry-android-core:8.64.0 androidx.test:monitor:1.8.0"
{ echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>aars</artifactId><version>1</version><dependencies>'
  for c in $AARS; do IFS=: read g a v <<<"$c"
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  done; echo '</dependencies></project>'; } > $T/pom.xml
mvn -q -B -f $T/pom.xml -Dmaven.repo.local="${1:-$HOME/.m2/repository}" org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies -DoutputDirectory=lib
RES=(); PKGS=()
for f in $T/lib/*.aar; do d=$T/x/$(basename $f .aar); rm -rf $d; unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d target/classes; done
  if [ -d $d/res ]; then RES+=(-S $d/res); PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)); fi
done
# aapt from Android 10: knows no attrs newer than API 29 (android:lStar) and no <id name=../> tag
grep -rlE 'android:lStar|<id ' $T/x/*/res | xargs -r sed -i -E 's/android:lStar="[^"]*"//g; /<attr name="android:lStar"/d; s/<id name=/<item type="id" name=/g'
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J target/r -F target/app.apk
# core's R.styleable.ColorStateListItem_android_lStar vanished with the attr above: alias it to the app:lStar slot
sed -i -E 's/(public static final int ColorStateListItem_lStar)( = [0-9]+;)/\1\2 public static final int ColorStateListItem_android_lStar\2/' $(find target/r -name R.java)
javac -nowarn -d target/classes $(find target/r -name '*.java')
mkdir -p target/classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/target/app.apk" > target/classes/com/android/tools/test_config.properties
touch $T/done
