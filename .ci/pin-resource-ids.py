#!/usr/bin/env python3
# Rewrites src/main/res/values/public.xml and ids.xml so every resource that res/ (and the PullToRefresh
# apklib, unpacked into target/ by the build) defines keeps the number R.java gives it; then checks it.
import re, subprocess, os, sys, tempfile, shutil
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
rjava = open(root + '/src/main/java/com/jaltelio/seat/R.java', encoding='utf-8').read()
want = {}
for m in re.finditer(r'public static final class (\w+) \{(.*?)\n\t\}', rjava, re.S):
    t = m.group(1)
    if t == 'styleable': continue
    for n, v in re.findall(r'int (\w+)=(0x[0-9a-f]+);', m.group(2)):
        want[(t, n)] = v
vals = root + '/src/main/res/values'
os.makedirs(vals, exist_ok=True)
ids = sorted(n for (t, n) in want if t == 'id')
with open(vals + '/ids.xml', 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in ids: f.write('    <item type="id" name="%s"/>\n' % n)
    f.write('</resources>\n')
pub = vals + '/public.xml'
if os.path.exists(pub): os.remove(pub)
ptr = root + '/target/pulltorefresh/res'
def aapt(outdir):
    cmd = ['aapt', 'package', '-f', '-m', '-M', root + '/src/main/AndroidManifest.xml', '-S', root + '/src/main/res',
           '-S', ptr, '--auto-add-overlay', '-I', '/usr/share/android-framework-res/framework-res.apk', '-J', outdir]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode: sys.exit('aapt failed:\n' + r.stderr)
    got = {}
    src = open(outdir + '/com/jaltelio/seat/R.java').read()
    for m in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', src, re.S):
        if m.group(1) == 'styleable': continue
        for n, v in re.findall(r'int (\w+)=(0x[0-9a-f]+);', m.group(2)):
            got[(m.group(1), n)] = v
    return got
d = tempfile.mkdtemp()
got = aapt(d)
with open(pub, 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (t, n) in sorted(got):
        if (t, n) in want: f.write('    <public type="%s" name="%s" id="%s"/>\n' % (t, n, want[(t, n)]))
    f.write('</resources>\n')
shutil.rmtree(d); d = tempfile.mkdtemp()
got = aapt(d)
bad = [(k, got[k], want[k]) for k in got if k in want and got[k] != want[k]]
extra = sorted(k for k in got if k not in want)
print('defined %d, pinned %d, mismatched %d, not in R.java %d' % (len(got), len([k for k in got if k in want]), len(bad), len(extra)))
for b in bad: print('MISMATCH', b)
if extra: print('not in R.java:', extra)
missing = sorted(k for k in want if k not in got)
print('in R.java but not defined: %d' % len(missing))
shutil.rmtree(d)
