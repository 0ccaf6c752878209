#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Unpacks each AAR of target/aars: its classes.jar and libs/*.jar into target/classes, its res/
   (patched for Debian's aapt v1) into target/aar/<name>/res.
2. Runs aapt over the app's res and every AAR's res: R.java for the app package, thin R classes
   for each library package with resources, and target/resources.ap_ for Robolectric.
3. Copies src/main/java, less the excluded files, into target/app-src (the compiled source root).
4. Writes test_config.properties so Robolectric finds the resource apk and manifest.
usage: build_res.py <basedir> <build dir> <excluded paths, separated by spaces or newlines>
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base, build = sys.argv[1], sys.argv[2]
excluded = set(sys.argv[3].split()) if len(sys.argv) > 3 else set()
APP = 'com.lanreza.lsaie.jniq'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# public attrs newer than framework-res (API 29) that AAR resources use, at their android-all ids
EXTRA_ATTRS = {'lStar': 16844359, 'windowSplashScreenBackground': 16844332,
               'windowSplashScreenAnimatedIcon': 16844333, 'windowSplashScreenAnimationDuration': 16844334,
               'windowSplashScreenIconBackgroundColor': 16844336}
# library packages that the app's own sources import R from
EXTRA_R = ['com.zendarel.media.picker']

classes, aar_dir, gen = f'{build}/classes', f'{build}/aar', f'{build}/generated-sources/r'


def unpack_aars():
    done = f'{aar_dir}/.done'
    aars = sorted(glob.glob(f'{build}/aars/*.aar'))
    if os.path.exists(done) and open(done).read() == '\n'.join(aars):
        return
    shutil.rmtree(aar_dir, ignore_errors=True)
    os.makedirs(classes, exist_ok=True)
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        out = f'{aar_dir}/{name}'
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [f'{out}/classes.jar'] + glob.glob(f'{out}/libs/*.jar'):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as j:
                    for n in j.namelist():
                        if n.endswith('/') or n.startswith('META-INF/versions') or n.endswith('module-info.class'):
                            continue
                        j.extract(n, classes)
        if os.path.isdir(f'{out}/res'):
            patch_res(f'{out}/res')
    open(done, 'w').write('\n'.join(aars))


def patch_res(res):
    """aapt v1 rejects parts of the aapt2-era resources: rewrite them in the unpacked copy."""
    for path in glob.glob(f'{res}/*/*.xml'):
        text = open(path, encoding='utf-8').read()
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'<id name="([^"]+)">[^<]*</id>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', new)
        new = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', new)
        if '/values' not in path:
            new = re.sub(r'"@id/', '"@+id/', new)
        if new != text:
            open(path, 'w', encoding='utf-8').write(new)


def extra_android_package():
    out = f'{build}/android-extra'
    os.makedirs(f'{out}/res/values', exist_ok=True)
    fmt = 'reference|color|dimension|float|integer|boolean|string'
    attrs = ''.join(f'<attr name="{n}" format="{fmt}"/>' for n in EXTRA_ATTRS)
    pub = ''.join(f'<public type="attr" name="{n}" id="{hex(i)}"/>' for n, i in EXTRA_ATTRS.items())
    open(f'{out}/res/values/attrs.xml', 'w').write(f'<resources>{attrs}{pub}</resources>')
    open(f'{out}/AndroidManifest.xml', 'w').write(
        '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>')
    subprocess.run(['aapt', 'package', '-f', '-x', '-M', f'{out}/AndroidManifest.xml', '-S', f'{out}/res',
                    '-F', f'{out}/android-extra.apk'], check=True)
    return f'{out}/android-extra.apk'


def run_aapt(extra_apk):
    res_dirs, packages = [], []
    for d in sorted(glob.glob(f'{aar_dir}/*/')):
        if os.path.isdir(f'{d}res') and os.listdir(f'{d}res'):
            res_dirs.append(f'{d}res')
            pkg = re.search(r'package="([^"]+)"', open(f'{d}AndroidManifest.xml').read()).group(1)
            packages.append(pkg)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', f'{base}/src/main/AndroidManifest.xml', '-I', FRAMEWORK, '-I', extra_apk,
           '-S', f'{base}/src/main/res']
    for r in res_dirs:
        cmd += ['-S', r]
    if os.path.isdir(f'{base}/src/main/assets'):
        cmd += ['-A', f'{base}/src/main/assets']
    cmd += ['-J', gen, '-F', f'{build}/resources.ap_']
    subprocess.run(cmd, check=True)
    # the app's R with open inner classes, and each library's R as thin subclasses of them
    r_path = f'{gen}/{APP.replace(".", "/")}/R.java'
    r = open(r_path).read().replace('public static final class', 'public static class')
    open(r_path, 'w').write(r)
    inner = re.findall(r'public static class (\w+) \{', r)
    for pkg in sorted(set(packages + EXTRA_R) - {APP}):
        d = f'{gen}/{pkg.replace(".", "/")}'
        os.makedirs(d, exist_ok=True)
        body = ''.join(f'  public static final class {c} extends {APP}.R.{c} {{}}\n' for c in inner)
        open(f'{d}/R.java', 'w').write(f'package {pkg};\n\npublic final class R {{\n{body}}}\n')


def copy_sources():
    src, dst = f'{base}/src/main/java', f'{build}/app-src'
    shutil.rmtree(dst, ignore_errors=True)
    for root, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), src)
            if rel in excluded or f in excluded:
                continue
            os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(src, rel), os.path.join(dst, rel))


def test_config():
    d = f'{build}/test-config/com/android/tools'
    os.makedirs(d, exist_ok=True)
    open(f'{d}/test_config.properties', 'w').write(
        f'android_resource_apk={build}/resources.ap_\n'
        f'android_merged_manifest={base}/src/main/AndroidManifest.xml\n'
        f'android_custom_package={APP}\n')


unpack_aars()
run_aapt(extra_android_package())
copy_sources()
test_config()
