#!/bin/bash
# The first commit holds part of what Dagger and Room generate; kapt writes all of it again.
# Drop each regenerated file that the sources already hold, so that no class exists twice.
# kapt's copy of the sources is emptied, so that the compile reads src/main/java alone.
find target/kapt-src -type f -delete 2>/dev/null
cd target/generated-sources/kapt/compile 2>/dev/null || exit 0
find . -name '*.java' | while read -r f; do [ -f "../../../../src/main/java/$f" ] && rm -f "$f"; done
exit 0
