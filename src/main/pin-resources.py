#!/usr/bin/env python3
"""Pins every resource under src/main/res to its id in the committed R.java.

aapt runs without -J, so the committed R.java stays the app's R; a resource left
out of public.xml would silently get another id. This script scans src/main/res
and writes
  res/values/public.xml  <public type=".." name=".." id="0x7f......"/> per resource
  res/values/ids.xml     <item type="id" name=".."/> per id used in res and not
                         already declared by an <item type="id"> of another values file
It writes nothing and exits 1 when a resource name is not in R.java.
Run from anywhere: python3 src/main/pin-resources.py

With --check APK it instead checks that every resource in an aapt-built apk has
the id R.java gives it, and exits 1 listing each difference, or when the apk is
missing (aapt exits 0 when it cannot write the apk).
"""

import os
import re
import subprocess
import sys
import xml.etree.ElementTree as ET

MAIN = os.path.dirname(os.path.abspath(__file__))
RES = os.path.join(MAIN, "res")
R_JAVA = os.path.join(MAIN, "java", "com", "rennetix", "yuejin", "R.java")
OUTPUTS = ("public.xml", "ids.xml")
ANDROID_NS = "{http://schemas.android.com/apk/res/android}"

# values elements → resource type (declare-styleable is handled apart)
VALUE_TYPES = {
    "string": "string", "color": "color", "dimen": "dimen", "style": "style",
    "attr": "attr", "bool": "bool", "integer": "integer", "drawable": "drawable",
    "array": "array", "string-array": "array", "integer-array": "array",
    "plurals": "plurals", "fraction": "fraction",
}
VALUE_IGNORED = {"eat-comment", "skip", "public"}
# an id reference in an attribute or a text: @+id/x or @id/x (not @android:id/x)
ID_REF = re.compile(r"^@\+?id/([A-Za-z0-9_.]+)$")


def read_r_java():
    """type → {name: id} from the int fields of R.java (styleable is no resource type)."""
    r = {}
    current = None
    for line in open(R_JAVA, encoding="utf-8"):
        m = re.search(r"public static final class (\w+)", line)
        if m:
            current = r.setdefault(m.group(1), {})
            continue
        m = re.search(r"public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", line)
        if m and current is not None:
            current[m.group(1)] = int(m.group(2), 0)
    r.pop("styleable", None)
    return r


def scan_ids(root, ids):
    for el in root.iter():
        for value in list(el.attrib.values()) + [(el.text or "").strip()]:
            m = ID_REF.match(value.strip())
            if m:
                ids.add(m.group(1))


def scan_values(path, root, found, declared_ids):
    for el in root:
        if not isinstance(el.tag, str):
            continue
        tag = el.tag
        name = el.get("name")
        if tag in VALUE_IGNORED:
            continue
        if tag == "declare-styleable":
            for attr in el.iter("attr"):
                # android:xxx only refers to a framework attr
                if ":" not in attr.get("name", ""):
                    found.add(("attr", attr.get("name")))
            continue
        if tag == "item":
            rtype = el.get("type")
            if rtype is None:
                sys.exit("%s: <item name=\"%s\"> without type" % (path, name))
        elif tag in VALUE_TYPES:
            rtype = VALUE_TYPES[tag]
        else:
            sys.exit("%s: unknown values element <%s>" % (path, tag))
        if name is None:
            sys.exit("%s: <%s> without name" % (path, tag))
        if rtype == "id":
            # aapt rejects a second <item type="id"> of the same name
            declared_ids.add(name)
        else:
            found.add((rtype, name))


def scan_res():
    found = set()         # (type, name) as written in res
    ids = set()           # every id: declared or used
    declared_ids = set()  # declared by <item type="id"> outside ids.xml
    for folder in sorted(os.listdir(RES)):
        folder_path = os.path.join(RES, folder)
        if not os.path.isdir(folder_path):
            continue
        rtype = folder.split("-")[0]
        for fname in sorted(os.listdir(folder_path)):
            path = os.path.join(folder_path, fname)
            if fname.startswith(".") or not os.path.isfile(path):
                continue
            if rtype == "values":
                if fname in OUTPUTS or not fname.endswith(".xml"):
                    continue
                root = ET.parse(path).getroot()
                scan_values(path, root, found, declared_ids)
                scan_ids(root, ids)
                continue
            found.add((rtype, fname.split(".")[0]))
            if fname.endswith(".xml"):
                scan_ids(ET.parse(path).getroot(), ids)
    ids |= declared_ids
    for name in ids:
        found.add(("id", name))
    return found, ids - declared_ids


def main():
    r = read_r_java()
    found, ids = scan_res()
    pinned = []
    missing = []
    for rtype, name in sorted(found):
        # R.java spells a style Foo.Bar as Foo_Bar
        value = r.get(rtype, {}).get(name.replace(".", "_"))
        if value is None:
            missing.append("%s/%s" % (rtype, name))
        else:
            pinned.append((value, rtype, name))
    if missing:
        print("pin-resources: not in R.java (rename or remove these resources):", file=sys.stderr)
        for item in missing:
            print("  " + item, file=sys.stderr)
        sys.exit(1)

    head = ('<?xml version="1.0" encoding="utf-8"?>\n'
            "<!-- Written by src/main/pin-resources.py from R.java: do not edit, rerun it -->\n"
            "<resources>\n")
    values_dir = os.path.join(RES, "values")
    with open(os.path.join(values_dir, "public.xml"), "w", encoding="utf-8") as out:
        out.write(head)
        for value, rtype, name in sorted(pinned):
            out.write('    <public type="%s" name="%s" id="0x%08x" />\n' % (rtype, name, value))
        out.write("</resources>\n")
    with open(os.path.join(values_dir, "ids.xml"), "w", encoding="utf-8") as out:
        out.write(head)
        for name in sorted(ids):
            out.write('    <item type="id" name="%s" />\n' % name)
        out.write("</resources>\n")
    print("pin-resources: %d resources pinned, %d ids in ids.xml" % (len(pinned), len(ids)))


def check(apk):
    if not os.path.isfile(apk) or os.path.getsize(apk) == 0:
        sys.exit("check-resource-ids: apk '%s' does not exist" % apk)
    dump = subprocess.run(["aapt", "dump", "resources", apk], capture_output=True, text=True, check=True).stdout
    r = read_r_java()
    seen = 0
    bad = []
    for line in dump.splitlines():
        # e.g. "spec resource 0x7f010000 com.rennetix.yuejin:attr/BigBackGround: flags=0x00000000"
        m = re.search(r"spec resource (0x[0-9a-fA-F]{8}) [\w.]+:(\w+)/([\w.]+):", line)
        if not m:
            continue
        seen += 1
        rid, rtype, name = int(m.group(1), 16), m.group(2), m.group(3)
        expected = r.get(rtype, {}).get(name.replace(".", "_"))
        if expected is None:
            bad.append("%s/%s: 0x%08x in the apk, not in R.java" % (rtype, name, rid))
        elif expected != rid:
            bad.append("%s/%s: 0x%08x in the apk, R.java has 0x%08x" % (rtype, name, rid, expected))
    if seen == 0:
        sys.exit("check-resource-ids: no resources found in the aapt dump")
    if bad:
        print("check-resource-ids: %d resource ids differ from R.java (rerun src/main/pin-resources.py):" % len(bad))
        for b in bad:
            print("  " + b)
        sys.exit(1)
    print("check-resource-ids: %d resources match R.java" % seen)


if __name__ == "__main__":
    if len(sys.argv) == 3 and sys.argv[1] == "--check":
        check(sys.argv[2])
    else:
        main()
