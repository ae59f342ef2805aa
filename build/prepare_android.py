#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): makes the AARs usable on the JVM and runs aapt.

- unpacks each AAR that Maven copied to target/aars: its classes.jar (and libs/*.jar) into
  target/classes, so that javac, kotlinc and the tests see them;
- copies each AAR's res, writing `<id name="x"/>` as `<item type="id" name="x"/>` for aapt;
- runs Debian's aapt over src/main/res and the AARs' res: R.java for the app and for every
  library package, and target/resources.ap_;
- writes com/android/tools/test_config.properties, which Robolectric reads from the class path.
"""
import io, os, re, shutil, subprocess, sys, zipfile

framework = sys.argv[1]
base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(base, "target")
aars = os.path.join(target, "aars")
classes = os.path.join(target, "classes")
gen = os.path.join(target, "generated-sources", "aapt")
resdir = os.path.join(target, "aar-res")
os.makedirs(classes, exist_ok=True)
shutil.rmtree(gen, ignore_errors=True)
shutil.rmtree(resdir, ignore_errors=True)
os.makedirs(gen)

def unpack_jar(data):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            if name.endswith("/") or name.startswith("META-INF/"):
                continue
            out = os.path.join(classes, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(jar.read(name))

ID_TAG = re.compile(rb'<id\s+name="([^"]+)"\s*/>')
packages, res_args = [], []
for aar in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
    if not aar.endswith(".aar"):
        continue
    with zipfile.ZipFile(os.path.join(aars, aar)) as z:
        names = z.namelist()
        for name in names:
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                unpack_jar(z.read(name))
        manifest = z.read("AndroidManifest.xml").decode("utf-8")
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        res = [n for n in names if n.startswith("res/") and not n.endswith("/")]
        if not res:
            continue
        out_res = os.path.join(resdir, aar[:-4])
        for name in res:
            data = z.read(name)
            if name.endswith(".xml"):
                data = ID_TAG.sub(rb'<item type="id" name="\1"/>', data)
            out = os.path.join(out_res, name[4:])
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(data)
        if package not in packages:
            packages.append(package)
        res_args += ["-S", out_res]

apk = os.path.join(target, "resources.ap_")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
assets = os.path.join(base, "src", "main", "assets")
cmd = ["aapt", "package", "-f", "-m", "-J", gen, "-M", manifest,
       "-S", os.path.join(base, "src", "main", "res")] + res_args + [
       "--auto-add-overlay", "-I", framework, "-F", apk]
if packages:
    cmd += ["--extra-packages", ":".join(packages)]
if os.path.isdir(assets):
    cmd += ["-A", assets]
subprocess.run(cmd, check=True)

props = os.path.join(classes, "com", "android", "tools", "test_config.properties")
os.makedirs(os.path.dirname(props), exist_ok=True)
with open(props, "w") as f:
    f.write("android_resource_apk=%s\n" % apk)
    f.write("android_merged_manifest=%s\n" % manifest)
    f.write("android_merged_assets=%s\n" % (assets if os.path.isdir(assets) else ""))
    f.write("android_custom_package=com.funcamerastudio.collagemaker\n")
