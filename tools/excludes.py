#!/usr/bin/env python3
"""Remakes the compiler's <excludes> list in pom.xml (and the README's list of the files left out, each
with the first error that keeps it out): the files of src/main/java and stubs/ that don't
compile yet (and <testExcludes>: the tests of src/test/java that don't compile against the rest). Runs the build's generate-sources (AAR classes, R classes), then compiles the tree with
javac, drops the files that have errors and tries again, until what is left compiles.

Usage: tools/excludes.py [--pom FILE] [--build DIR] [--dry-run] [--errors PATH...]
  --pom FILE   write the list into FILE, a copy of pom.xml in the project's root (default pom.xml);
               build with `mvn -f FILE -Dbuild.dir=DIR ...`
  --build DIR  the build folder (default target)
  --errors PATH...  only print the errors of the files under these paths in one pass over the tree"""
import argparse, glob, os, re, shutil, subprocess, sys, tempfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
ap = argparse.ArgumentParser()
ap.add_argument("--pom", default="pom.xml")
ap.add_argument("--build", default="target")
ap.add_argument("--dry-run", action="store_true")
ap.add_argument("--errors", nargs="+")
args = ap.parse_args()
build = os.path.abspath(args.build)
if args.pom != "pom.xml":
    shutil.copy("pom.xml", args.pom)
subprocess.run(["mvn", "-q", "-B", "-f", args.pom, "-Dbuild.dir=" + build, "generate-sources",
                "dependency:build-classpath", "-Dmdep.includeScope=compile",
                "-Dmdep.outputFile=" + build + "/cp.txt"], check=True)
roots = ["src/main/java", "stubs", build + "/generated-sources/aapt"]
files = sorted(f for r in roots for f in glob.glob(r + "/**/*.java", recursive=True)
               if not (args.errors and re.search(r"\.\d+\.java$", f)))
tests = sorted(glob.glob("src/test/java/**/*.java", recursive=True))
cp = open(build + "/cp.txt").read().strip()
lombok = [p for p in cp.split(":") if "lombok" in p]
empty = tempfile.mkdtemp()
err = re.compile(r"^(\S+\.java):\d+: error: (.*)")
why = {}


def settle(files, classpath, out):
    """Compiles files into out, dropping those with errors until the rest compiles; returns the rest."""
    left = list(files)
    while left:
        with open(out + ".files", "w") as f:
            f.write("\n".join(left))
        r = subprocess.run(["javac", "-J-Xmx2g", "--release", "17", "-nowarn", "-Xmaxerrs", "100000",
                            "-encoding", "UTF-8", "-d", out, "-cp", classpath, "-sourcepath", empty,
                            "-processorpath", ":".join(lombok), "@" + out + ".files"],
                           capture_output=True, text=True)
        if args.errors:
            keep = False
            for line in (r.stdout + r.stderr).split("\n"):
                m = re.match(r"^(\S+\.java):\d+: ", line)
                if m:
                    keep = any(m.group(1).startswith(e) for e in args.errors)
                elif re.match(r"^\d+ errors?$", line):
                    keep = False
                if keep:
                    print(line)
            sys.exit(0)
        lines = r.stdout.splitlines() + r.stderr.splitlines()
        bad = set()
        for i, line in enumerate(lines):
            m = err.match(line)
            if m and m.group(1) not in bad:
                bad.add(m.group(1))
                symbol = next((l.strip() for l in lines[i + 1:i + 5] if l.strip().startswith("symbol:")), "")
                why.setdefault(m.group(1), (m.group(2) + " " + symbol.replace("symbol:", "").strip()).strip())
        if r.returncode == 0 or not bad:
            if r.returncode != 0:
                sys.exit(r.stderr[-3000:])
            break
        left = [f for f in left if f not in bad]
        print("excluded %d more, %d left" % (len(bad), len(left)), file=sys.stderr)
    return left


work = tempfile.mkdtemp()
left = settle(files, build + "/aar-classes:" + cp, work + "/main")
print("%d of %d files compile" % (len(left), len(files)), file=sys.stderr)
subprocess.run(["mvn", "-q", "-B", "-f", args.pom, "-Dbuild.dir=" + build, "dependency:build-classpath",
                "-Dmdep.includeScope=test", "-Dmdep.outputFile=" + build + "/cp-test.txt"], check=True)
test_cp = open(build + "/cp-test.txt").read().strip()
tests_left = settle(tests, ":".join([work + "/main", build + "/aar-classes", build + "/aar-test-classes", test_cp]),
                    work + "/test") if tests else []
print("%d of %d test files compile" % (len(tests_left), len(tests)), file=sys.stderr)
shutil.rmtree(work, ignore_errors=True)


def listed(out_files):
    return "\n".join("            <exclude>%s</exclude>" % re.sub(r"^(src/main/java|stubs|src/test/java)/", "", f)
                     for f in out_files)


lines = listed(f for f in files if f not in left and not f.startswith(build))
test_lines = listed(f for f in tests if f not in tests_left)
if args.dry_run:
    print(lines + "\n" + test_lines)
    sys.exit(0)
if args.pom == "pom.xml" and os.path.exists("README.md"):
    readme = open("README.md").read()
    text = "\n".join("- `%s`: %s" % (f, why.get(f, "uses a file above")) for f in files
                     if f not in left and not f.startswith(build))
    readme = re.sub(r"(<!-- excluded:begin -->).*?(\n<!-- excluded:end -->)",
                    lambda m: m.group(1) + ("\n" + text if text else "") + m.group(2), readme, flags=re.S)
    open("README.md", "w").write(readme)
pom = open(args.pom).read()
for tag, text in (("excludes", lines), ("testExcludes", test_lines)):
    pom = re.sub(r"(<!-- %s:begin -->).*?(\n\s*<!-- %s:end -->)" % (tag, tag),
                 lambda m: m.group(1) + ("\n" + text if text else "") + m.group(2), pom, flags=re.S)
open(args.pom, "w").write(pom)
