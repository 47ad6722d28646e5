#!/usr/bin/env python3
"""Writes an R class for each library package, holding the names of its R.txt that the app's R has.

Usage: library_r.py AAR_ROOT R_DIR
Each field points at the app's R field of the same name, as the Android Gradle plugin's values would.
"""
import os
import re
import sys

aar_root, r_dir = sys.argv[1], sys.argv[2]
app_package = "com.lorlatra.tododo"
app_r = open(os.path.join(r_dir, *app_package.split("."), "R.java"), encoding="utf-8").read()
app_names = {}
for cls, body in re.findall(r"public static final class (\w+) \{(.*?)\n    \}", app_r, flags=re.S):
    app_names[cls] = set(re.findall(r"public static final int(?:\[\])? (\w+)\s*=", body))

packages = {}
for lib in sorted(os.listdir(aar_root)):
    r_txt = os.path.join(aar_root, lib, "R.txt")
    manifest = os.path.join(aar_root, lib, "AndroidManifest.xml")
    if not os.path.isfile(r_txt) or os.path.getsize(r_txt) == 0 or not os.path.isfile(manifest):
        continue
    package = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)
    fields = packages.setdefault(package, {})
    for line in open(r_txt, encoding="utf-8"):
        parts = line.split()
        if len(parts) < 3:
            continue
        kind, cls, name = parts[0], parts[1], parts[2]
        target = name
        if name not in app_names.get(cls, ()) and name.endswith("_android_lStar"):
            target = name[: -len("_android_lStar")] + "_lStar"
        if target in app_names.get(cls, ()):
            fields.setdefault(cls, {})[name] = (kind, target)

for package, classes in packages.items():
    if package == app_package:
        continue
    lines = ["package %s;" % package, "", "public final class R {"]
    for cls in sorted(classes):
        lines.append("  public static final class %s {" % cls)
        for name, (kind, target) in sorted(classes[cls].items()):
            lines.append("    public static final %s %s = %s.R.%s.%s;" % (kind, name, app_package, cls, target))
        lines.append("  }")
    lines.append("}")
    out = os.path.join(r_dir, *package.split("."))
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, "R.java"), "w", encoding="utf-8") as f:
        f.write("\n".join(lines) + "\n")
