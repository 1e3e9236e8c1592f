#!/bin/bash
# Checks that every resource in an aapt-built apk has the id the committed R.java gives it.
# Usage: bash src/main/check-resource-ids.sh <apk>
# Exits 1, listing each difference, when an id differs, a resource is not in R.java,
# or the apk is missing (aapt exits 0 when it cannot write the apk).
# After adding resources, rerun src/main/pin-resources.py to pin them.

apk="$1"
if [ -z "$apk" ] || [ ! -s "$apk" ]; then
    echo "check-resource-ids: apk '$apk' does not exist" >&2
    exit 1
fi
r_java="$(dirname "$0")/java/com/rennetix/yuejin/R.java"
dump="$(aapt dump resources "$apk")" || { echo "check-resource-ids: aapt dump failed" >&2; exit 1; }

printf '%s\n' "$dump" | python3 -c '
import re, sys

r = {}
current = None
for line in open(sys.argv[1], encoding="utf-8"):
    m = re.search(r"public static final class (\w+)", line)
    if m:
        current = r.setdefault(m.group(1), {})
        continue
    m = re.search(r"public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", line)
    if m and current is not None:
        current[m.group(1)] = int(m.group(2), 0)

seen = 0
bad = []
for line in sys.stdin:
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
' "$r_java"
