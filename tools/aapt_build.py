#!/usr/bin/env python3
"""Resource and class step of the Maven build (runs in generate-sources).

1. Unzips each AAR's classes.jar and libs/*.jar into target/classes (test AARs into target/test-classes),
   rewriting support-library class names to AndroidX where a class needs it (what Jetifier does).
2. Rewrites each AAR's res/ so that Debian's aapt v1 takes it, then runs aapt over the app res and the AAR res.
3. Writes and compiles R.java for the app package, the packages listed in EXTRA_PACKAGES (all symbols) and each AAR
   package (its own R.txt symbols), all with the values of the one table aapt built.
4. Copies the sources (src/main/java and every stubs/<library>/ root) into target/build-src, leaving out the
   files named in build-excluded.txt, and writes Robolectric's test_config.properties.
"""
import argparse, io, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.welratix.mingqu'
EXTRA_PACKAGES = ['com.tencent.qcloud.tuikit.tuichat', 'com.tencent.qcloud.tuikit.tuicontact',
                  'com.tencent.qcloud.tuikit.timcommon', 'com.tencent.qcloud.tuikit.tuiconversation',
                  'com.tencent.qcloud.tuikit.tuisearch', 'com.tencent.qcloud.tuicore',
                  'com.dorratro.labcv', 'com.ss.android.dypay']
JETIFY = {
    'android/support/v4/view/NestedScrollingParent': 'androidx/core/view/NestedScrollingParent',
    'android/support/v4/view/NestedScrollingChild': 'androidx/core/view/NestedScrollingChild',
    'android/support/v4/view/NestedScrollingParentHelper': 'androidx/core/view/NestedScrollingParentHelper',
    'android/support/v4/view/NestedScrollingChildHelper': 'androidx/core/view/NestedScrollingChildHelper',
    'android/support/v4/view/ViewCompat': 'androidx/core/view/ViewCompat',
    'android/support/v4/view/ViewPager': 'androidx/viewpager/widget/ViewPager',
    'android/support/v4/view/PagerAdapter': 'androidx/viewpager/widget/PagerAdapter',
    'android/support/v4/view/ScrollingView': 'androidx/core/view/ScrollingView',
    'android/support/v4/view/MotionEventCompat': 'androidx/core/view/MotionEventCompat',
    'android/support/v4/widget/NestedScrollView': 'androidx/core/widget/NestedScrollView',
    'android/support/v4/widget/ListViewCompat': 'androidx/core/widget/ListViewCompat',
    'android/support/v4/widget/ScrollerCompat': 'androidx/core/widget/ScrollerCompat',
    'android/support/v4/content/ContextCompat': 'androidx/core/content/ContextCompat',
    'android/support/v4/graphics/ColorUtils': 'androidx/core/graphics/ColorUtils',
    'android/support/v4/widget/SwipeRefreshLayout': 'androidx/swiperefreshlayout/widget/SwipeRefreshLayout',
    'android/support/v7/widget/RecyclerView': 'androidx/recyclerview/widget/RecyclerView',
    'android/support/v7/widget/RecyclerView$LayoutManager': 'androidx/recyclerview/widget/RecyclerView$LayoutManager',
    'android/support/v7/widget/RecyclerView$OnScrollListener': 'androidx/recyclerview/widget/RecyclerView$OnScrollListener',
    'android/support/v7/widget/LinearLayoutManager': 'androidx/recyclerview/widget/LinearLayoutManager',
    'android/support/v7/widget/StaggeredGridLayoutManager': 'androidx/recyclerview/widget/StaggeredGridLayoutManager',
    'android/support/design/widget/AppBarLayout': 'com/google/android/material/appbar/AppBarLayout',
    'android/support/design/widget/AppBarLayout$OnOffsetChangedListener':
        'com/google/android/material/appbar/AppBarLayout$OnOffsetChangedListener',
    'android/support/design/widget/CoordinatorLayout': 'androidx/coordinatorlayout/widget/CoordinatorLayout',
    'android/support/design/widget/CoordinatorLayout$LayoutParams':
        'androidx/coordinatorlayout/widget/CoordinatorLayout$LayoutParams',
    'android/support/design/widget/CoordinatorLayout$Behavior':
        'androidx/coordinatorlayout/widget/CoordinatorLayout$Behavior',
    'android/support/annotation/NonNull': 'androidx/annotation/NonNull',
    'android/support/annotation/Nullable': 'androidx/annotation/Nullable',
    'android/support/annotation/ColorInt': 'androidx/annotation/ColorInt',
    'android/support/annotation/ColorRes': 'androidx/annotation/ColorRes',
    'android/support/annotation/RequiresApi': 'androidx/annotation/RequiresApi',
    'android/support/annotation/RestrictTo': 'androidx/annotation/RestrictTo',
    'android/support/annotation/FloatRange': 'androidx/annotation/FloatRange', 'android/support/annotation/IdRes': 'androidx/annotation/IdRes',
    'android/support/annotation/RestrictTo$Scope': 'androidx/annotation/RestrictTo$Scope',
}
ANDROID_NS = 'http://schemas.android.com/apk/res/android'
for p, u in (('android', ANDROID_NS), ('tools', 'http://schemas.android.com/tools'),
             ('app', 'http://schemas.android.com/apk/res-auto'),
             ('xliff', 'urn:oasis:names:tc:xliff:document:1.2'), ('aapt', 'http://schemas.android.com/aapt')):
    ET.register_namespace(p, u)


def jetify(data, log, name):
    """Rewrites the constant-pool Utf8 entries of one class file (exact class names and descriptors)."""
    if b'android/support/' not in data:
        return data
    count = int.from_bytes(data[8:10], 'big')
    out, i, changed = [data[:10]], 10, False
    idx = 1
    while idx < count:
        tag = data[i]
        if tag == 1:
            ln = int.from_bytes(data[i + 1:i + 3], 'big')
            s = data[i + 3:i + 3 + ln].decode('utf-8', 'surrogatepass')
            if 'android/support/' in s:
                t = re.sub(r'android/support/[\w/$]+', lambda m: JETIFY.get(m.group(0), m.group(0)), s)
                if t != s:
                    changed = True
                    b = t.encode('utf-8')
                    out.append(bytes([1]) + len(b).to_bytes(2, 'big') + b)
                else:
                    out.append(data[i:i + 3 + ln])
                for m in re.findall(r'android/support/[\w/$]+', t):
                    log.add(m)
            else:
                out.append(data[i:i + 3 + ln])
            i += 3 + ln
        else:
            size = {7: 3, 8: 3, 16: 3, 19: 3, 20: 3, 3: 5, 4: 5, 9: 5, 10: 5, 11: 5, 12: 5, 17: 5, 18: 5,
                    15: 4, 5: 9, 6: 9}[tag]
            out.append(data[i:i + size])
            i += size
            if tag in (5, 6):
                idx += 1
        idx += 1
    out.append(data[i:])
    return b''.join(out) if changed else data


def unzip_classes(jar_bytes, dest, log, do_jetify):
    with zipfile.ZipFile(io.BytesIO(jar_bytes)) as z:
        for n in z.namelist():
            if n.endswith('/') or n.startswith('META-INF/') and n.endswith(('.SF', '.RSA', '.DSA', 'MANIFEST.MF')):
                continue
            data = z.read(n)
            if do_jetify and n.endswith('.class'):
                data = jetify(data, log, n)
            p = os.path.join(dest, n)
            os.makedirs(os.path.dirname(p), exist_ok=True)
            with open(p, 'wb') as f:
                f.write(data)


def framework_attrs():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'spec resource 0x0101\w+ android:attr/(\w+)', out))


def rewrite_res(src, dst, macros, fw_attrs, defined, removed):
    """Copies one AAR's res into dst with the rules aapt v1 needs (see the module doc)."""
    for d in sorted(os.listdir(src)):
        m = re.search(r'-v(\d+)$', d)
        if m and int(m.group(1)) > 29:
            continue
        for fn in sorted(os.listdir(os.path.join(src, d))):
            p = os.path.join(src, d, fn)
            q = os.path.join(dst, d, fn)
            os.makedirs(os.path.dirname(q), exist_ok=True)
            if not fn.endswith('.xml'):
                shutil.copyfile(p, q)
                continue
            text = open(p, encoding='utf-8').read()
            if d.startswith('values'):
                text = rewrite_values(text, macros, fw_attrs, defined, removed)
            else:
                text = text.replace('="@id/', '="@+id/')
            for k, v in macros.items():
                text = text.replace('@macro/' + k, v)
            with open(q, 'w', encoding='utf-8') as f:
                f.write(text)


def rewrite_values(text, macros, fw_attrs, defined, removed):
    if not re.search(r'<(id|macro|attr|dimen)\b', text):
        return text
    root = ET.fromstring(text.encode('utf-8'))
    for el in list(root):
        if el.tag == 'id':
            el.tag = 'item'
            el.set('type', 'id')
            el.text = None
        elif el.tag == 'macro':
            macros[el.get('name')] = (el.text or '').strip()
            root.remove(el)
        elif el.tag == 'dimen' and (el.text or '').strip().endswith('%'):
            el.tag = 'item'
            el.set('type', 'dimen')
            el.set('format', 'fraction')
        elif el.tag == 'attr':
            name = el.get('name')
            if name in defined:
                root.remove(el)
            elif el.get('format') or len(el):
                defined.add(name)
        elif el.tag == 'declare-styleable':
            for a in list(el):
                if a.tag != 'attr':
                    continue
                name = a.get('name')
                if name.startswith('android:'):
                    a.attrib.pop('format', None)
                    if name[8:] not in fw_attrs:
                        el.remove(a)
                        removed.add((el.get('name'), name[8:]))
                elif name in defined:
                    a.attrib.pop('format', None)
                    for c in list(a):
                        a.remove(c)
                elif a.get('format') or len(a):
                    defined.add(name)
    return ET.tostring(root, encoding='unicode')


def read_rtxt(path):
    """R.txt rows: (java type, res type, name, value)."""
    rows = []
    for line in open(path, encoding='utf-8'):
        parts = line.rstrip('\n').split(' ', 3)
        if len(parts) == 4:
            rows.append(tuple(parts))
    return rows


def write_r(package, rows, gen, final):
    by_type = {}
    for jt, rt, name, val in rows:
        by_type.setdefault(rt, []).append((jt, name, val))
    mod = 'public static final ' if final else 'public static '
    out = ['package %s;\n\npublic final class R {' % package]
    for rt in sorted(by_type):
        out.append('  public static final class %s {' % rt)
        for jt, name, val in by_type[rt]:
            if jt == 'int[]':
                out.append('    %sint[] %s = %s;' % (mod, name, val))
            else:
                out.append('    %sint %s = %s;' % (mod, name, val))
        out.append('  }')
    out.append('}\n')
    d = os.path.join(gen, *package.split('.'))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w', encoding='utf-8') as f:
        f.write('\n'.join(out))


def aar_package(z):
    man = z.read('AndroidManifest.xml').decode('utf-8')
    return re.search(r'package="([^"]+)"', man).group(1)


def main():
    ap = argparse.ArgumentParser()
    for a in ('base', 'aars', 'test_aars', 'work', 'classes', 'test_classes', 'gen', 'src_out'):
        ap.add_argument('--' + a.replace('_', '-'), dest=a, required=True)
    o = ap.parse_args()
    base = o.base
    manifest = os.path.join(base, 'src/main/AndroidManifest.xml')
    app_res = os.path.join(base, 'src/main/res')
    assets = os.path.join(base, 'src/main/assets')
    for d in (o.work, o.gen, o.src_out):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    os.makedirs(o.classes, exist_ok=True)
    os.makedirs(o.test_classes, exist_ok=True)

    # 1 + 2: classes and rewritten res of each AAR
    fw_attrs = framework_attrs()
    macros, removed, defined, log = {}, set(), set(), set()
    res_dirs, aar_rtxt = [], []
    main_aars = set(os.listdir(o.aars)) if os.path.isdir(o.aars) else set()
    for folder, dest in ((o.aars, o.classes), (o.test_aars, o.test_classes)):
        if not os.path.isdir(folder):
            continue
        for fn in sorted(os.listdir(folder)):
            if not fn.endswith('.aar') or (folder == o.test_aars and fn in main_aars):
                continue
            with zipfile.ZipFile(os.path.join(folder, fn)) as z:
                names = z.namelist()
                for n in names:
                    if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar')):
                        unzip_classes(z.read(n), dest, log, 'refresh-layout' in fn)
                if folder != o.aars:
                    continue
                pkg = aar_package(z)
                if 'R.txt' in names:
                    rt = os.path.join(o.work, 'rtxt', fn + '.txt')
                    os.makedirs(os.path.dirname(rt), exist_ok=True)
                    with open(rt, 'wb') as f:
                        f.write(z.read('R.txt'))
                    aar_rtxt.append((pkg, rt))
                if any(n.startswith('res/') and not n.endswith('/') for n in names):
                    raw = os.path.join(o.work, 'raw', fn)
                    z.extractall(raw, [n for n in names if n.startswith('res/')])
                    res_dirs.append((raw + '/res', os.path.join(o.work, 'res', fn)))
    for src, dst in res_dirs:
        rewrite_res(src, dst, macros, fw_attrs, defined, removed)
    for src, dst in res_dirs:  # macros defined in a later file of the same set
        for root, _, files in os.walk(dst):
            for fn in files:
                if fn.endswith('.xml'):
                    p = os.path.join(root, fn)
                    t = open(p, encoding='utf-8').read()
                    if '@macro/' in t:
                        for k, v in macros.items():
                            t = t.replace('@macro/' + k, v)
                        open(p, 'w', encoding='utf-8').write(t)
    unmapped = sorted(n for n in log if n not in JETIFY.values() and n.startswith('android/support/')
                      and not n.startswith('android/support/v4/os/'))
    if unmapped:
        print('aapt_build: support-library names left as they are:', ', '.join(unmapped))

    # aapt
    merged_assets = os.path.join(o.work, 'assets')
    if os.path.isdir(assets):
        shutil.copytree(assets, merged_assets)
    else:
        os.makedirs(merged_assets)
    scratch = os.path.join(o.work, 'java')
    os.makedirs(scratch)
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '--min-sdk-version', '21',
           '--target-sdk-version', '34', '-M', manifest, '-I', FRAMEWORK, '-S', app_res]
    for _, dst in res_dirs:
        cmd += ['-S', dst]
    cmd += ['-A', merged_assets, '-J', scratch, '--output-text-symbols', o.work,
            '-F', os.path.join(o.work, 'resources.ap_')]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit('aapt failed')

    # 3: R classes
    rows = read_rtxt(os.path.join(o.work, 'R.txt'))
    table = {(rt, name): (jt, val) for jt, rt, name, val in rows}
    for styleable, attr in sorted(removed):
        for pkg, rt_path in aar_rtxt:
            lib = {(rt, n): v for jt, rt, n, v in read_rtxt(rt_path)}
            idx = lib.get(('styleable', '%s_android_%s' % (styleable, attr)))
            arr = lib.get(('styleable', styleable))
            if idx is None or arr is None or ('styleable', styleable) not in table:
                continue
            attr_id = re.findall(r'0x[0-9a-fA-F]+', arr)[int(idx)]
            jt, cur = table[('styleable', styleable)]
            ids = re.findall(r'0x[0-9a-fA-F]+', cur)
            ids.append(attr_id)
            ids.sort(key=lambda x: int(x, 16))
            table[('styleable', styleable)] = (jt, '{ %s }' % ', '.join(ids))
            for (rt, n), (j, v) in list(table.items()):
                if rt == 'styleable' and j == 'int' and n.startswith(styleable + '_') and \
                        int(v) >= ids.index(attr_id):
                    table[(rt, n)] = (j, str(int(v) + 1))
            table[('styleable', '%s_android_%s' % (styleable, attr))] = ('int', str(ids.index(attr_id)))
            break
    rows = [(jt, rt, name, val) for (rt, name), (jt, val) in table.items()]
    write_r(APP_PACKAGE, rows, o.gen, True)
    for pkg in EXTRA_PACKAGES:
        write_r(pkg, rows, o.gen, False)
    done = {APP_PACKAGE, *EXTRA_PACKAGES}
    for pkg, rt_path in aar_rtxt:
        if pkg in done:
            continue
        done.add(pkg)
        lib_rows = []
        for jt, rt, name, val in read_rtxt(rt_path):
            cur = table.get((rt, name))
            if cur is None:
                lib_rows.append((jt, rt, name, '{ }' if jt == 'int[]' else '0'))
            else:
                lib_rows.append((cur[0], rt, name, cur[1]))
        write_r(pkg, lib_rows, o.gen, False)

    # The R classes are compiled here, once: as sources they would weigh on every Kotlin compile.
    r_sources = [os.path.join(dp, f) for dp, _, fs in os.walk(o.gen) for f in fs if f.endswith('.java')]
    r = subprocess.run(['javac', '--release', '17', '-nowarn', '-d', o.classes] + r_sources, capture_output=True,
                       text=True)
    if r.returncode != 0:
        sys.exit(r.stdout + r.stderr)

    # 4: sources, minus the files left out
    excluded = set()
    for line in open(os.path.join(base, 'build-excluded.txt'), encoding='utf-8'):
        line = line.split('#', 1)[0].strip()
        if line:
            excluded.add(line)
    roots = [os.path.join(base, 'src/main/java')]
    stubs = os.path.join(base, 'stubs')
    if os.path.isdir(stubs):
        roots += [os.path.join(stubs, d) for d in sorted(os.listdir(stubs))]
    for root in roots:
        for dp, _, files in os.walk(root):
            for fn in files:
                if not fn.endswith(('.java', '.kt')):
                    continue
                p = os.path.join(dp, fn)
                rel = os.path.relpath(p, base)
                if rel in excluded or any(rel.startswith(e.rstrip('/') + '/') for e in excluded):
                    continue
                q = os.path.join(o.src_out, os.path.relpath(p, root))
                os.makedirs(os.path.dirname(q), exist_ok=True)
                shutil.copyfile(p, q)

    cfg = os.path.join(o.test_classes, 'com/android/tools/test_config.properties')
    os.makedirs(os.path.dirname(cfg), exist_ok=True)
    with open(cfg, 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n'
                'android_custom_package=%s\n' % (os.path.join(o.work, 'resources.ap_'), manifest,
                                                 merged_assets, APP_PACKAGE))


if __name__ == '__main__':
    main()
