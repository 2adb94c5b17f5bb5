#!/usr/bin/env bash
# Run by Maven before compiling; does what the Android Gradle plugin would: fetches tools/deps.txt
# and unpacks jar/AAR classes into target/classes (test scope: target/test-classes), builds one
# resource package (Debian aapt v1) with library R classes, a merged manifest and Robolectric's
# test_config.properties. Args: maven.home localRepository offline android-all-version
set -euo pipefail
MIN=26 TGT=35 T=$PWD/target L=tools/deps.txt FW=/usr/share/android-framework-res/framework-res.apk
D=$T/deps W=$T/android
command -v aapt >/dev/null && [ -f $FW ] || { echo "apt-get install aapt android-framework-res" >&2; exit 1; }
pkg() { perl -0ne 'print $1 if /<manifest\b[^>]*\bpackage="([^"]+)"/s' "$1"; }
APP=$(pkg src/main/AndroidManifest.xml)

if [ ! $D/pom.xml -nt $L ]; then
  rm -rf $D; mkdir -p $D
  { echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>'
    s=compile
    while read -r l; do case $l in '#'*|'') ;; *:*) for c in $(eval echo "$l"); do IFS=: read g a v t <<<"$c"
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>${t:-jar}</type><scope>$s</scope><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done;; *) s=$l;; esac; done < $L
    echo '</dependencies></project>'; } > $D/p
  "$1/bin/mvn" -q -B $([ "$3" = true ] && echo -o) -Dmaven.repo.local="$2" -f $D/p \
    org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies -DoutputDirectory=$D \
    -Dmdep.useSubDirectoryPerScope -Dmdep.prependGroupId
  mv $D/p $D/pom.xml
fi

# target/classes is rebuilt every run: a stale class there (e.g. a Dagger MembersInjector) would
# make dagger-compiler skip regenerating it
rm -rf $W $T/classes $T/test-classes
mkdir -p $W/aar $W/fwx/res/values $W/r $T/classes $T/test-classes/com/android/tools
cp -r src/main/res $W/res
RES=($W/res) PKGS=() MANS=()
for s in compile test; do
  o=$T/classes; [ $s = test ] && o=$T/test-classes
  for f in $D/$s/*; do case $f in
    *.jar) unzip -qo $f -d $o;;
    *.aar) d=$W/aar/$(basename $f .aar); unzip -qo $f -d $d
      for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $o; done
      MANS+=($d/AndroidManifest.xml)
      if [ -d $d/res ]; then   # aapt v1 lacks aapt2's <id name="x"/> shorthand
        grep -rlZ '<id ' $d/res | xargs -0r perl -pi -e 's#<id\s+name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g' || true
        RES+=($d/res)
      fi
      [ -s $d/R.txt ] && PKGS+=($(pkg $d/AndroidManifest.xml));;
  esac; done
  rm -f $o/META-INF/MANIFEST.MF $o/module-info.class
done

# public.xml pins the ids of the committed R.java (R field names have '.' as '_': real names from res)
perl -e 'my ($r, $d) = @ARGV; my %n;
  for my $f (glob "$d/values*/*.xml") { open my $h, $f; local $/; $n{s/[.:-]/_/gr} //= $_ for <$h> =~ /\bname="([^"]+)"/g }
  open my $h, $r; local $/; $_ = <$h>; print "<resources>\n";
  while (/static\s+(?:final\s+)?class\s+(\w+)\s*\{(.*?)\}/gs) { my ($t, $b) = ($1, $2); next if $t eq "styleable";
    print qq(<public type="$t" name="@{[$n{$1} // $1]}" id="$2"/>\n) while $b =~ /int\s+(\w+)\s*=\s*(0x\w+)/g }
  print "</resources>\n"' src/main/java/${APP//.//}/R.java $W/res > $W/res/values/public.xml

# framework attributes newer than framework-res.apk (API 29), with android-all's ids, in a stand-in
# "android" package (aapt v1 cannot read android-all's resources.arsc)
aapt dump resources $FW | grep -oE 'android:attr/\w+' | cut -d/ -f2 | sort -u > $W/fw
{ echo '<resources>'
  javap -J-XX:TieredStopAtLevel=1 -constants -cp "$2/org/robolectric/android-all/$4/android-all-$4.jar" 'android.R$attr' |
    perl -ne 'print "$1 $2\n" if /int (\w+) = (-?\d+);/' |
    awk 'NR==FNR {w[$1]; next} $1 in w {printf "<attr name=\"%s\"/><public type=\"attr\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $1, $2}' \
      <(grep -rhoE 'android:[A-Za-z_]\w*' "${RES[@]}" src/main/AndroidManifest.xml | cut -d: -f2 | sort -u | comm -23 - $W/fw) -
  echo '</resources>'; } > $W/fwx/res/values/attrs.xml
echo '<manifest package="android"/>' > $W/fwx/AndroidManifest.xml
aapt package -f -x -M $W/fwx/AndroidManifest.xml -S $W/fwx/res -F $W/fwx.apk

# merged manifest: app + library <activity|service|receiver>, uses-sdk
perl -0e 'my ($m, $p, $min, $tgt, @l) = @ARGV; local $/; open my $h, $m; $m = <$h>; my $a = "";
  for (@l) { open my $h, $_; my $x = <$h>;
    while ($x =~ m{(<(activity|service|receiver)\b(?:[^>]*?/>|.*?</\2>))}gs) { (my $e = $1) =~ s/\s+tools:\w+="[^"]*"//g; $a .= "$e\n" } }
  $m =~ s{\s*</application>}{\n$a</application>} or $m =~ s{<application\b([^>]*?)/>}{<application$1>\n$a</application>};
  $m =~ s{(<manifest\b[^>]*>)}{$1<uses-sdk android:minSdkVersion="$min" android:targetSdkVersion="$tgt"/>} unless $m =~ /<uses-sdk\b/;
  print $m =~ s/\$\{applicationId\}/$p/gr' src/main/AndroidManifest.xml $APP $MIN $TGT "${MANS[@]}" > $W/AndroidManifest.xml

# the main R of an aapt run goes to --custom-package: a library package, so none is made for the app
mapfile -t PKGS < <(printf '%s\n' "${PKGS[@]}" | grep -vx -e $APP -e '' | sort -u)
aapt package -f -m --auto-add-overlay -M $W/AndroidManifest.xml $(printf -- '-S %s ' "${RES[@]}") \
  $([ -d src/main/assets ] && echo -A src/main/assets) -I $FW -I $W/fwx.apk -F $W/resources.ap_ -J $W/r \
  --custom-package ${PKGS[0]} --extra-packages $(IFS=:; echo "${PKGS[*]}") 2>&1 |
  grep -v -e '^ResourceType W' -e 'Package not found for resource #0101' >&2 || true
[ -f $W/resources.ap_ ]
javac -J-XX:TieredStopAtLevel=1 -nowarn -d $T/classes $(find $W/r -name R.java)

printf '%s\n' android_merged_manifest=$W/AndroidManifest.xml android_resource_apk=$W/resources.ap_ \
  android_custom_package=$APP > $T/test-classes/com/android/tools/test_config.properties
