#!/usr/bin/env python3
"""The Android part of the Maven build, run at generate-sources from the project's root.

- target/app-src: the compiler's one source root, links to the Java files of src/main/java and
  stubs/java less those listed in build/out-of-build.txt, so that javac can't reach a listed file.
- Each AAR's classes (classes.jar, libs/*.jar) unpacked into target/classes, those of the
  test-only AARs into target/test-classes.
- aapt over src/main/res and the AARs' res: the R classes of the app and of each library
  into target/app-src too, the compiled resources into target/resources.ap_.
- com/android/tools/test_config.properties, by which Robolectric finds them.
"""
import glob, os, re, shutil, subprocess, zipfile

T = 'target'
SRC = T + '/app-src'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
PACKAGE = 'com.garveto.jinyong'
# Their resources clash with androidx's; their classes are still needed (Glide 3, SmartRefreshLayout).
NO_RES = ('com.android.support.', 'android.arch.')


def sources():
    out = set()
    for line in open('build/out-of-build.txt', encoding='utf-8'):
        path = line.split('#')[0].strip()
        if path:
            out.add(path)
    shutil.rmtree(SRC, ignore_errors=True)
    for root in ('src/main/java', 'stubs/java'):
        for f in glob.glob(root + '/**/*.java', recursive=True):
            if f not in out:
                link = os.path.join(SRC, os.path.relpath(f, root))
                os.makedirs(os.path.dirname(link), exist_ok=True)
                os.symlink(os.path.abspath(f), link)


def unzip_classes(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.endswith('.class') and not n.startswith('META-INF/'):
                z.extract(n, dest)


def fix_res(src, dest):
    """Copies a library's res/ with the changes Debian's aapt needs."""
    for f in glob.glob(src + '/**/*', recursive=True):
        if os.path.isdir(f):
            continue
        to = os.path.join(dest, os.path.relpath(f, src))
        os.makedirs(os.path.dirname(to), exist_ok=True)
        if not f.endswith('.xml'):
            shutil.copy(f, to)
            continue
        text = open(f, encoding='utf-8').read()
        folder = os.path.basename(os.path.dirname(f))
        if folder.startswith('values'):
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<attr ((?:format="[^"]*" )?)name="(android:[^"]+)"\s*(?:format="[^"]*")?',
                          r'<attr name="\2"', text)
        else:
            text = text.replace('"@id/', '"@+id/')
        open(to, 'w', encoding='utf-8').write(text)


def libraries():
    """Unpacks the AARs once; returns [(package, res dir)]."""
    stamp = f'{T}/aar-res/done'
    libs = []
    if not os.path.exists(stamp):
        for folder, dest in ((f'{T}/aars', f'{T}/classes'), (f'{T}/test-aars', f'{T}/test-classes')):
            main = {os.path.basename(a) for a in glob.glob(f'{T}/aars/*.aar')}
            for aar in sorted(glob.glob(folder + '/*.aar')):
                name = os.path.basename(aar)
                if dest.endswith('test-classes') and name in main:
                    continue
                tmp = f'{T}/aar-tmp/{name[:-4]}'
                with zipfile.ZipFile(aar) as z:
                    z.extractall(tmp)
                for jar in glob.glob(tmp + '/classes.jar') + glob.glob(tmp + '/libs/*.jar'):
                    unzip_classes(jar, dest)
                if dest.endswith('test-classes') or name.startswith(NO_RES):
                    continue
                if glob.glob(tmp + '/res/*/*'):
                    fix_res(tmp + '/res', f'{T}/aar-res/{name[:-4]}/res')
                    manifest = open(tmp + '/AndroidManifest.xml', encoding='utf-8').read()
                    pkg = re.search(r'package="([^"]+)"', manifest).group(1)
                    open(f'{T}/aar-res/{name[:-4]}/package', 'w').write(pkg)
        shutil.rmtree(f'{T}/aar-tmp', ignore_errors=True)
        open(stamp, 'w').close()
    for d in sorted(glob.glob(f'{T}/aar-res/*/package')):
        libs.append((open(d).read().strip(), os.path.dirname(d) + '/res'))
    return libs


def aapt(libs):
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-J', SRC,
           '-M', 'src/main/AndroidManifest.xml', '-S', 'src/main/res']
    for _, res in libs:
        cmd += ['-S', res]
    if os.path.isdir('src/main/assets'):
        cmd += ['-A', 'src/main/assets']
    extra = sorted({p for p, _ in libs} - {PACKAGE})
    cmd += ['-I', FRAMEWORK, '--extra-packages', ':'.join(extra), '-F', f'{T}/resources.ap_']
    subprocess.run(cmd, check=True)


def robolectric_config():
    d = f'{T}/test-classes/com/android/tools'
    os.makedirs(d, exist_ok=True)
    here = os.path.abspath('.')
    with open(d + '/test_config.properties', 'w') as w:
        w.write(f'android_merged_manifest={here}/src/main/AndroidManifest.xml\n')
        w.write(f'android_merged_assets={here}/src/main/assets\n')
        w.write(f'android_resource_apk={here}/{T}/resources.ap_\n')
        w.write(f'android_custom_package={PACKAGE}\n')


if __name__ == '__main__':
    os.makedirs(f'{T}/classes', exist_ok=True)
    os.makedirs(f'{T}/aar-res', exist_ok=True)
    sources()
    aapt(libraries())
    robolectric_config()
