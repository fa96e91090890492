"""Android resource step of the Maven build (generate-sources).

Unpacks the AAR dependencies that copy-dependencies put in target/aars, explodes their classes
into target/classes (test AARs into target/test-classes), copies their res fixed for Debian's aapt1,
then runs aapt: R.java for the app and each library package, and the resource APK Robolectric reads.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

target = sys.argv[1]
base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# Their R is checked in under src/main/java.
KEEP_R = {'androidx.cardview', 'com.hw.photomovie'}
# Stand-in libraries whose code reads an R of their own.
STUB_PACKAGES = ['com.quexin.pickmedialib', 'com.marvhong.videoeffect']
# The first -S wins: QMUI and material before the rest, cropper's Holo theme last.
FIRST = ['qmui', 'material']
LAST = ['cropper']


def explode(jar, out):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if name.endswith('/') or name == 'module-info.class' or name.startswith('META-INF/versions/'):
                continue
            path = os.path.join(out, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as f:
                f.write(z.read(name))


def unpack(aar, classes):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(target, 'aar', name)
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
    for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
        if os.path.exists(jar):
            explode(jar, classes)
    return name, out


def fix_values(text):
    text = re.sub(r'<id name=', '<item type="id" name=', text)

    # aapt1 refuses a format on android: attrs re-declared inside a styleable.
    def drop_format(m):
        tag = m.group(0)
        return re.sub(r'\s+format="[^"]*"', '', tag) if 'name="android:' in tag else tag
    return re.sub(r'<attr\b[^>]*>', drop_format, text)


def dedupe_attrs(text):
    # constraintlayout declares some top-level attrs twice.
    seen = set()

    def keep(m):
        key = re.search(r'name="([^"]+)"', m.group(1)).group(1)
        if key in seen:
            return ''
        seen.add(key)
        return m.group(0)
    return re.sub(r'(?s)^    (<attr\b[^>]*?)(?:/>|>.*?</attr>)\n?', keep, text, flags=re.M)


def copy_res(name, src):
    res = os.path.join(src, 'res')
    if not os.path.isdir(res):
        return None
    out = os.path.join(target, 'aar-res', name)
    shutil.rmtree(out, ignore_errors=True)
    shutil.copytree(res, out)
    for path in glob.glob(os.path.join(out, 'values*', '*.xml')):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        text = fix_values(text)
        if 'constraintlayout' in name:
            text = dedupe_attrs(text)
        with open(path, 'w', encoding='utf-8') as f:
            f.write(text)
    for path in glob.glob(os.path.join(out, 'layout*', '*.xml')):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        # Forward references by @id/ are declared by aapt2 but not by aapt1.
        text = re.sub(r'"@id/', '"@+id/', text)
        with open(path, 'w', encoding='utf-8') as f:
            f.write(text)
    return out


def manifest_package(src):
    with open(os.path.join(src, 'AndroidManifest.xml'), encoding='utf-8') as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def order(name):
    for i, key in enumerate(FIRST):
        if key in name:
            return (0, i, name)
    return (2, 0, name) if any(key in name for key in LAST) else (1, 0, name)


def main():
    classes = os.path.join(target, 'classes')
    test_classes = os.path.join(target, 'test-classes')
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    res_dirs, packages = [], []
    assets = os.path.join(target, 'assets')
    shutil.rmtree(assets, ignore_errors=True)
    shutil.copytree(os.path.join(base, 'src', 'main', 'assets'), assets)
    for aar in sorted(glob.glob(os.path.join(target, 'aars', 'main', '*.aar')), key=lambda p: order(os.path.basename(p))):
        name, src = unpack(aar, classes)
        res = copy_res(name, src)
        if res:
            res_dirs.append(res)
        if os.path.isdir(os.path.join(src, 'assets')):
            shutil.copytree(os.path.join(src, 'assets'), assets, dirs_exist_ok=True)
        package = manifest_package(src)
        if package not in KEEP_R and package not in packages:
            packages.append(package)
    for aar in glob.glob(os.path.join(target, 'aars', 'test', '*.aar')):
        if not os.path.exists(os.path.join(target, 'aars', 'main', os.path.basename(aar))):
            unpack(aar, test_classes)
    gen = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'),
           '-I', FRAMEWORK,
           '-S', os.path.join(base, 'src', 'main', 'res'),
           '-S', os.path.join(base, 'stubs', 'res')]
    for res in res_dirs:
        cmd += ['-S', res]
    cmd += ['-A', assets, '-J', gen,
            '--extra-packages', ':'.join(packages + STUB_PACKAGES),
            '-F', os.path.join(target, 'reight.ap_')]
    subprocess.run(cmd, check=True)


main()
