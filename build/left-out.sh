#!/usr/bin/env bash
# Finds the main sources that compile with the libraries, stubs/sdk and R in place (it drops the
# files javac rejects until the rest compiles) and writes the others into the pom's left-out list.
# Run after `mvn compile` has prepared target/ (it needs target/classes-aar and target/cp.txt;
# `bash build/left-out.sh prepare` makes them).
set -euo pipefail
cd "$(dirname "$0")/.."
if [ "${1:-}" = prepare ]; then
  mvn -q -B generate-sources
  mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt
  rm -rf target/classes-aar; cp -r target/classes target/classes-aar
fi
CP="target/classes-aar:$(cat target/cp.txt)"
W=target/left-out; rm -rf "$W"; mkdir -p "$W"
find src/main/java -name '*.java' | sort > "$W/in"
find stubs/sdk target/generated-sources/r -name '*.java' > "$W/extra" 2>/dev/null || true
: > "$W/out"; : > "$W/logs"
while :; do
  rm -rf "$W/cls"; mkdir -p "$W/cls"
  javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -proc:none -d "$W/cls" -cp "$CP" \
    @"$W/in" @"$W/extra" > "$W/log" 2>&1 || true
  grep -oE '^[^ ]+\.java:[0-9]+: error' "$W/log" | sed 's/:[0-9]*: error//' | sort -u > "$W/bad" || true
  grep -q . "$W/bad" || break
  if ! grep -q '^src/main/java/' "$W/bad"; then cat "$W/log" >&2; echo "errors outside src/main/java" >&2; exit 1; fi
  cat "$W/bad" >> "$W/out"; cat "$W/log" >> "$W/logs"
  grep -vxF -f "$W/bad" "$W/in" > "$W/in2" || true; mv "$W/in2" "$W/in"
done
sort -u "$W/out" | sed 's|^src/main/java/||; s|[$][$]|*|g; s|.*|            <exclude>&</exclude>|' > "$W/xml"
python3 - "$W/xml" <<'PY'
import re, sys
xml = open(sys.argv[1]).read()
p = open('pom.xml').read()
p = re.sub(r'(<!-- LEFT-OUT-BEGIN -->\n).*?(<!-- LEFT-OUT-END -->)', lambda m: m.group(1) + xml + m.group(2), p, flags=re.S)
open('pom.xml', 'w').write(p)
PY
python3 - "$W" <<'PY'
# README: the left-out list with each file's reason, from javac's messages
import re, sys, collections
w = sys.argv[1]
why = collections.OrderedDict()
lines = open(w + '/logs').read().split('\n')
for i, l in enumerate(lines):
    m = re.match(r'^src/main/java/(\S+\.java):\d+: error: (.*)', l)
    if not m: continue
    f, msg = m.groups()
    s = why.setdefault(f, [])
    if msg.startswith('cannot find symbol'):
        sym = next((x.split('symbol:', 1)[1].strip() for x in lines[i+1:i+4] if 'symbol:' in x), '')
        msg = 'missing ' + re.sub(r'\s+', ' ', sym)
    if msg not in s: s.append(msg)
out = ['| file | why it is left out (the first of javac\'s messages) |', '|---|---|']
for f in sorted(why):
    out.append('| %s | %s |' % (f, '; '.join(why[f][:3]).replace('|', '\\|')))
r = open('README.md').read()
head = r.split('<!-- LEFT-OUT -->')[0]
open('README.md', 'w').write(head + '<!-- LEFT-OUT -->\n' + '\n'.join(out) + '\n')
PY
echo "compiled: $(wc -l < "$W/in"), left out: $(sort -u "$W/out" | wc -l)"
