#!/usr/bin/env python3
"""Rewrites copied resource folders so that Debian's aapt (v1, framework API 29) links them.

Usage: filter_res.py RES_ROOT FRAMEWORK_NAMES
RES_ROOT holds one resource folder a library (and the app's); FRAMEWORK_NAMES lists the framework's
resources as type/name, one a line.
"""
import os
import re
import shutil
import sys

root, names_file = sys.argv[1], sys.argv[2]
known = set(open(names_file).read().split())
known_attrs = {n.split("/", 1)[1] for n in known if n.startswith("attr/")}


def android_ref_known(text):
    """False when text points at a framework resource or attribute that API 29 lacks."""
    for kind, name in re.findall(r"[@?]android:(?:(\w+)/)?([A-Za-z0-9_.]+)", text):
        if (kind or "attr") + "/" + name not in known:
            return False
    return True


def read(path):
    with open(path, encoding="utf-8") as f:
        return f.read()


def write(path, text):
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


# 1. Qualifier folders for API 30 and later point at framework resources that API 29 lacks.
folders = []
for lib in sorted(os.listdir(root)):
    for sub in sorted(os.listdir(os.path.join(root, lib))):
        path = os.path.join(root, lib, sub)
        m = re.search(r"-v(\d+)(-|$)", sub)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(path)
        else:
            folders.append(path)

# 2. Macros: collected everywhere, then inlined.
macros = {}
for folder in folders:
    if os.path.basename(folder).startswith("values"):
        for f in os.listdir(folder):
            for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', read(os.path.join(folder, f))):
                macros[name] = value.strip()


def inline_macros(text):
    return re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)


def filter_styleable(block):
    seen = set()
    out = []
    for line in re.split(r"(?=<attr\b)", block):
        m = re.match(r'<attr\b[^>]*?\bname="([^"]+)"', line)
        if m:
            name = m.group(1)
            if name in seen:
                line = re.sub(r"^<attr\b[^>]*/>|^<attr\b.*?</attr>", "", line, flags=re.S)
            else:
                seen.add(name)
                if name.startswith("android:"):
                    if name[8:] not in known_attrs:
                        line = re.sub(r"^<attr\b[^>]*/>|^<attr\b.*?</attr>", "", line, flags=re.S)
                    else:
                        line = re.sub(r'^(<attr\b[^>]*?)\s+format="[^"]*"', r"\1", line)
        out.append(line)
    return "".join(out)


def filter_item(m):
    item = m.group(0)
    name = re.match(r'<item\s+name="([^"]+)"', item)
    if name and name.group(1).startswith("android:") and name.group(1)[8:] not in known_attrs:
        return ""
    if not android_ref_known(item):
        return ""
    return item


def filter_values(text):
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", text)
    text = inline_macros(text)
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
    for tag in ("overlayable", "staging-public-group-final", "staging-public-group", "public-group"):
        text = re.sub(r"<%s\b.*?</%s>" % (tag, tag), "", text, flags=re.S)
        text = re.sub(r"<%s\b[^>]*/>" % tag, "", text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r"<declare-styleable\b.*?</declare-styleable>", lambda m: filter_styleable(m.group(0)), text,
                  flags=re.S)
    text = re.sub(r"<item\b[^>]*/>|<item\b.*?</item>", filter_item, text, flags=re.S)
    return text


def filter_attribute(m):
    attr, value = m.group(1), m.group(2)
    if attr not in known_attrs or not android_ref_known(value):
        return ""
    return m.group(0)


def filter_other(text):
    text = inline_macros(text)
    text = re.sub(r'\s+android:([A-Za-z_]+)="([^"]*)"', filter_attribute, text)
    return text.replace('"@id/', '"@+id/')


for folder in folders:
    values = os.path.basename(folder).startswith("values")
    for f in os.listdir(folder):
        path = os.path.join(folder, f)
        if not f.endswith(".xml"):
            continue
        text = read(path)
        new = filter_values(text) if values else filter_other(text)
        if new != text:
            write(path, new)
