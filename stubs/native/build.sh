#!/usr/bin/env bash
# Builds the native stand-ins in this folder (one lib<name>.so per <name>.c) into <$1>/native,
# where tests and the start find them through java.library.path.
set -euo pipefail
out=$(mkdir -p "${1:-target}/native" && cd "${1:-target}/native" && pwd)
cd "$(dirname "$0")"
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for c in *.c; do
  [ -e "$c" ] || continue
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib${c%.c}.so" "$c"
done
