# Run by Maven: unpacks the AARs into target/classes, then builds resources and R with aapt.
set -e
T=target
rm -rf $T/aarx $T/gen
mkdir -p $T/aarx $T/gen $T/classes
pk=solsario.core_customtab:solsario.domain_billing_inapp:solsario.domain_billing_subs
res=
for a in $T/aar/*.aar; do
  d=$T/aarx/$(basename $a .aar)
  unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d $T/classes; done
  [ ! -s $d/R.txt ] || pk=$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  [ -d $d/res ] || continue
  rm -rf $d/res/*-v3[1-9]*
  find $d/res -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
  find $d/res -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's/<attr [^>]*name="android:lStar"[^>]*\/>/<attr name="android_lStar" format="float"\/>/g' \
    -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
    -e 's/<dimen name="([^"]*)">([^<]*%)<\/dimen>/<item type="dimen" name="\1">\2<\/item>/g' {} +
  res="$res -S $d/res"
done
aapt package -f -m --auto-add-overlay --extra-packages $pk -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/gen -F $T/app.ap_
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
