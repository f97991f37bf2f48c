#!/usr/bin/env python3
"""Recomputes the compiler's <excludes> list in pom.xml: the files of src/main/java and stubs/ that
don't compile yet. Compiles the tree with javac, drops the files that have errors and tries again,
until what is left compiles. Run `mvn -q generate-sources` once before it (it needs the AARs' classes,
the generated R classes and target/cp.txt from `mvn dependency:build-classpath
-Dmdep.outputFile=target/cp.txt`). Usage: tools/excludes.py [--dry-run]"""
import glob, os, re, subprocess, sys, tempfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
roots = ["src/main/java", "stubs", "target/generated-sources/aapt"]
files = sorted(f for r in roots for f in glob.glob(r + "/**/*.java", recursive=True))
cp = open("target/cp.txt").read().strip()
lombok = [p for p in cp.split(":") if "lombok" in p]
empty = tempfile.mkdtemp()
out = tempfile.mkdtemp()
err = re.compile(r"^(\S+\.java):\d+: error:")
left = [f for f in files]
while True:
    with open(os.path.join(out, "files"), "w") as f:
        f.write("\n".join(left))
    r = subprocess.run(["javac", "--release", "17", "-nowarn", "-Xmaxerrs", "100000", "-encoding", "UTF-8",
                        "-d", out, "-cp", "target/classes:" + cp, "-sourcepath", empty,
                        "-processorpath", ":".join(lombok), "@" + os.path.join(out, "files")],
                       capture_output=True, text=True)
    bad = {m.group(1) for m in map(err.match, r.stdout.splitlines() + r.stderr.splitlines()) if m}
    if r.returncode == 0 or not bad:
        if r.returncode != 0:
            sys.exit(r.stderr[-3000:])
        break
    left = [f for f in left if f not in bad]
    print("excluded %d more, %d left" % (len(bad), len(left)), file=sys.stderr)
out_files = [f for f in files if f not in left and not f.startswith("target/")]
lines = "\n".join("            <exclude>%s</exclude>" % re.sub(r"^(src/main/java|stubs)/", "", f) for f in out_files)
print("%d of %d files compile" % (len(left), len(files)), file=sys.stderr)
if "--dry-run" in sys.argv:
    print(lines)
    sys.exit(0)
pom = open("pom.xml").read()
pom = re.sub(r"(<!-- excludes:begin -->).*?(\n\s*<!-- excludes:end -->)",
             lambda m: m.group(1) + ("\n" + lines if lines else "") + m.group(2), pom, flags=re.S)
open("pom.xml", "w").write(pom)
