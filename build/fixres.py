"""Rewrites an AAR's values XML into the older form that Debian's aapt reads: <id> tags become
<item type="id">, and an attr named twice in one declare-styleable is kept once; a framework attr
is named without a format."""
import glob, re, sys

for path in glob.glob(sys.argv[1] + "/values*/*.xml"):
    text = open(path, encoding="utf-8").read()
    new = re.sub(r'<id name="([^"]*)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', text)
    new = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"', r'<attr name="\1"', new)

    def dedupe(match):
        seen = set()
        def keep(attr):
            name = attr.group(1)
            if name in seen:
                return ""
            seen.add(name)
            return attr.group(0)
        return re.sub(r'<attr name="([^"]*)"\s*/>', keep, match.group(0))

    new = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, new, flags=re.S)
    if new != text:
        open(path, "w", encoding="utf-8").write(new)
