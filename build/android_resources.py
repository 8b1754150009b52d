#!/usr/bin/env python3
"""Android resource step of the Maven build (generate-sources).

Unpacks the AARs that Maven resolved (target/aar-main.txt, target/aar-test.txt): their classes into
target/classes (test-only ones into target/test-classes), their res/ rewritten so that Debian's aapt v1
links them against API 29. Then compiles the app's and the libraries' resources with aapt into
target/resources.ap_, writes the app's R and one R class per library package, and points Robolectric at
the resources through test_config.properties.
Usage: android_resources.py <project dir> <framework-res.apk>
"""
import os, re, shutil, subprocess, sys, zipfile

base, framework = sys.argv[1], sys.argv[2]
target = os.path.join(base, "target")
aars_dir = os.path.join(target, "aars")
gen = os.path.join(target, "generated-sources", "r")
APP_PACKAGE = "com.obviren.instasquare"
SKIP = ("module-info.class", "META-INF/MANIFEST.MF")


def read_paths(name):
    path = os.path.join(target, name)
    if not os.path.exists(path):
        return []
    return [p for p in open(path).read().strip().split(os.pathsep) if p]


def unpack_jar(data, out):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.infolist():
            name = entry.filename
            if entry.is_dir() or name in SKIP or name.startswith("META-INF/versions/"):
                continue
            dest = os.path.join(out, name)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            with open(dest, "wb") as f:
                f.write(jar.read(entry))


def unpack_aar(aar, classes_out):
    """Extracts res/, assets/, the manifest and R.txt; puts the AAR's jars' classes into classes_out."""
    out = os.path.join(aars_dir, os.path.basename(aar)[:-4])
    stamp = os.path.join(out, ".done")
    fresh = not os.path.exists(stamp)
    if fresh:
        shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        for entry in z.infolist():
            name = entry.filename
            if name.endswith(".jar") and (name == "classes.jar" or name.startswith("libs/")):
                unpack_jar(z.read(entry), classes_out)
            elif fresh and not entry.is_dir() and (name.startswith(("res/", "assets/")) or name in ("AndroidManifest.xml", "R.txt")):
                z.extract(entry, out)
    if fresh:
        open(stamp, "w").close()
    return out


def package_of(aar_dir):
    manifest = os.path.join(aar_dir, "AndroidManifest.xml")
    m = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()) if os.path.exists(manifest) else None
    return m.group(1) if m else None


# --- res rewrites for aapt v1 against API 29 -------------------------------------------------------
MACRO = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>\s*')
ID_DECL = re.compile(r'<id name="([^"]+)"\s*/>')
PERCENT_DIMEN = re.compile(r'<dimen name="([^"]+)">([^<]*%)</dimen>')
ANDROID_ATTR = re.compile(r'<attr\b[^>]*name="android:[^>]*>')
LSTAR_STYLEABLE = re.compile(r'<attr name="android:lStar"\s*/>')
LSTAR_ATTR = re.compile(r'\s+android:lStar="[^"]*"')
SYSTEM_COLOR = re.compile(r'@android:color/system_[A-Za-z0-9_]+')
ID_REF = re.compile(r'"@id/([A-Za-z0-9_]+)"')


def rewrite_res(src, dest, macros, ids):
    for root, _, files in os.walk(src):
        for name in files:
            path = os.path.join(root, name)
            out = os.path.join(dest, os.path.relpath(path, src))
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if not name.endswith(".xml"):
                shutil.copyfile(path, out)
                continue
            text = open(path, encoding="utf-8").read()
            text = MACRO.sub("", text)
            text = ID_DECL.sub(r'<item type="id" name="\1"/>', text)
            text = PERCENT_DIMEN.sub(r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
            text = ANDROID_ATTR.sub(lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), text)
            text = LSTAR_STYLEABLE.sub('<attr name="android_lStar" format="float"/>', text)
            text = LSTAR_ATTR.sub("", text)
            text = SYSTEM_COLOR.sub("#ff808080", text)
            text = re.sub(r"@macro/([A-Za-z0-9_]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
            ids.update(ID_REF.findall(text))
            with open(out, "w", encoding="utf-8") as f:
                f.write(text)


def collect_macros(res):
    macros = {}
    for root, _, files in os.walk(res):
        for name in files:
            if name.endswith(".xml") and "values" in root:
                macros.update(MACRO.findall(open(os.path.join(root, name), encoding="utf-8").read()))
    return macros


# --- library R classes -------------------------------------------------------------------------------
def parse_symbols(path):
    symbols = {}
    for line in open(path, encoding="utf-8"):
        parts = line.strip().split(" ", 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_r_class(package, lib_symbols, app_symbols):
    by_class = {}
    for (cls, name), (kind, value) in sorted(lib_symbols.items()):
        kind, value = app_symbols.get((cls, name), (kind, value))
        if kind == "int[]":
            value = "{" + value.strip("{} ") + "}"
        by_class.setdefault(cls, []).append(f"        public static final {kind} {name} = {value};")
    lines = [f"package {package};", "", "public final class R {"]
    for cls, fields in by_class.items():
        lines += [f"    public static final class {cls} {{"] + fields + ["    }"]
    lines.append("}")
    out = os.path.join(gen, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "w", encoding="utf-8") as f:
        f.write("\n".join(lines) + "\n")


def main():
    classes, test_classes = os.path.join(target, "classes"), os.path.join(target, "test-classes")
    main_aars = read_paths("aar-main.txt")
    test_aars = [a for a in read_paths("aar-test.txt") if a not in main_aars]
    libs = [unpack_aar(a, classes) for a in main_aars]
    for a in test_aars:
        unpack_aar(a, test_classes)

    # Library res in overlay order: the first -S wins, so dependents come before what they depend on.
    order = ["material-", "appcompat-1", "appcompat-resources"]
    libs.sort(key=lambda d: next((i for i, p in enumerate(order) if os.path.basename(d).startswith(p)), len(order)))
    libs.sort(key=lambda d: os.path.basename(d).startswith("core-1"))
    macros, ids, res_dirs, asset_dirs = {}, set(), [], []
    for lib in libs:
        macros.update(collect_macros(os.path.join(lib, "res")))
    for lib in libs:
        res, fixed = os.path.join(lib, "res"), os.path.join(lib, "res-fixed")
        if os.path.isdir(res):
            shutil.rmtree(fixed, ignore_errors=True)
            rewrite_res(res, fixed, macros, ids)
            res_dirs.append(fixed)
        if os.path.isdir(os.path.join(lib, "assets")):
            asset_dirs.append(os.path.join(lib, "assets"))

    # Ids that library layouts use before their @+id declares them.
    generated = os.path.join(target, "generated-res")
    shutil.rmtree(generated, ignore_errors=True)
    os.makedirs(os.path.join(generated, "values"))
    with open(os.path.join(generated, "values", "ids.xml"), "w") as f:
        f.write("<resources>\n" + "".join(f'<item type="id" name="{i}"/>\n' for i in sorted(ids)) + "</resources>\n")

    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"), "-I", framework,
           "-J", gen, "--output-text-symbols", target, "-F", os.path.join(target, "resources.ap_"),
           "-S", os.path.join(base, "src", "main", "res")]
    for res in res_dirs + [generated]:
        cmd += ["-S", res]
    for assets in [os.path.join(base, "src", "main", "assets")] + asset_dirs:
        if os.path.isdir(assets):
            cmd += ["-A", assets]
    subprocess.run(cmd, check=True)

    app_symbols = parse_symbols(os.path.join(target, "R.txt"))
    for lib in libs:
        package, rtxt = package_of(lib), os.path.join(lib, "R.txt")
        if package and package != APP_PACKAGE and os.path.exists(rtxt) and os.path.getsize(rtxt):
            write_r_class(package, parse_symbols(rtxt), app_symbols)

    config = os.path.join(test_classes, "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w") as f:
        f.write(f"android_resource_apk={os.path.join(target, 'resources.ap_')}\n"
                f"android_custom_package={APP_PACKAGE}\n")


main()
